package kr.co.belmeto.hsolution.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kr.co.belmeto.hsolution.edu.common.SharedVariables;
import kr.co.belmeto.hsolution.edu.data.DataMgr;
import kr.co.belmeto.hsolution.edu.ui.home.HomeActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.parentInqury.ParentInquryListActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.parentInqury.ParentInquryWirteActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.parentInqury.ParentsInquryListDetailActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.parentsnotice.ParentsNoticeDetailActivity;
import kr.co.belmeto.hsolution.edu.ui.menu.parentsnotice.ParentsNoticeListActivity;

/** Parents notices (job 10) and the parents inquiry board (job 11). */
public class ParentsBoardTest extends AppTestBase {

    /** The phone's picture store, as the gallery screen reads it. */
    public static class Pictures extends ContentProvider {
        static final List<File> files = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "_data", "_size"});
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                for (int i = 0; i < files.size(); i++) c.addRow(new Object[]{i + 1, files.get(i).getPath(), files.get(i).length()});
            }
            return c;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private HomeActivity home() throws Exception {
        HomeActivity home = openHome(startSignedIn(SharedVariables.APP_START_TYPE_PARENT, "김부모", "01012345678"), 0, 0);
        idleUntil(() -> "EDU0001".equals(DataMgr.getEduSchoolinfo().eduschoolId), 10_000);
        return home;
    }

    private static List<String> texts(ListView lv, int... ids) {
        List<String> out = new ArrayList<>();
        for (int p = 0; p < lv.getAdapter().getCount(); p++) {
            View v = lv.getAdapter().getView(p, null, lv);
            for (int id : ids) {
                TextView t = v.findViewById(id);
                if (t != null && t.getText().length() > 0) out.add(t.getText().toString());
            }
        }
        return out;
    }

    private static List<String> comments(Activity d) {
        return texts(d.findViewById(R.id.listview), R.id.comment_detail_content, R.id.comment_detail_content_manager);
    }

    private static View body(Activity d) {
        return ((ListView) d.findViewById(R.id.listview)).getAdapter().getView(0, null, null);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void parentsNoticeShowsTextImagesFilesSendsReceiptAndTakesComments() throws Exception {
        ParentsNoticeListActivity l = Robolectric.buildActivity(ParentsNoticeListActivity.class, tapMenu(home(), R.string.home_menu_item_parentsnotice)).setup().get();
        ListView lv = ((PullToRefreshListView) l.findViewById(R.id.event_list)).getRefreshableView();
        idleUntil(() -> texts(lv, R.id.content_title).size() == 2, 10_000);
        assertEquals(List.of("안전교육 실시 안내", "방학 특강 참가 신청서"), texts(lv, R.id.content_title));

        lv.getAdapter().getView(2, null, lv).performClick();
        ParentsNoticeDetailActivity d = Robolectric.buildActivity(ParentsNoticeDetailActivity.class, nextStarted(l)).setup().get();
        idleUntil(() -> comments(d).size() == 1, 10_000);
        View b = body(d);
        assertEquals("방학 특강 참가 신청서", text(b, R.id.txt_title));
        assertEquals("신청서는 사진으로 찍어 문의 게시판에 올려 주셔도 됩니다.", comments(d).get(0));
        idleUntil(() -> server.table("noticeTargets").stream().filter(t -> "151".equals(t.get("nttId"))).allMatch(t -> "Y".equals(t.get("readYn"))), 5_000);

        android.view.ViewGroup images = b.findViewById(R.id.ly_img), files = b.findViewById(R.id.ly_attach);
        assertEquals(1, images.getChildCount());
        images.getChildAt(0).findViewById(R.id.image).performClick();
        ArrayList<kr.co.belmeto.hsolution.edu.data.model.FileInfo> shown = nextStarted(d).getParcelableArrayListExtra("imgList");
        assertEquals("PNT_151_1.png", shown.get(0).streFileNm);
        assertEquals("방학특강_참가신청서.pdf", text(files.getChildAt(0), R.id.attach_name));
        files.getChildAt(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> shadowOf(d.getSystemService(DownloadManager.class)).getRequestCount() == 1, 5_000);
        DownloadManager.Request req = shadowOf(d.getSystemService(DownloadManager.class)).getRequest(0);
        assertTrue(shadowOf(req).getUri().toString().endsWith("/upload/hsolution/parents/PNT_151_2.pdf"));

        b.findViewById(R.id.detail_view_comment).performClick();
        AlbumTest.compose(d, "신청서 보냈습니다");
        idleUntil(() -> comments(d).size() == 2, 10_000);
        assertEquals("신청서 보냈습니다", comments(d).get(1));
    }

    private static RecyclerView rows(ParentInquryListActivity l) {
        RecyclerView rv = l.findViewById(R.id.event_list);
        rv.measure(0, 0);
        rv.layout(0, 0, 320, 2000);
        return rv;
    }

    private static List<String> titles(ParentInquryListActivity l) {
        RecyclerView rv = rows(l);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(text(rv.getChildAt(i), R.id.content_title));
        return out;
    }

    private ParentInquryListActivity inquiries(int count) throws Exception {
        ParentInquryListActivity l = Robolectric.buildActivity(ParentInquryListActivity.class, tapMenu(home(), R.string.home_menu_item_parent_inquiry_board)).setup().get();
        idleUntil(() -> titles(l).size() == count, 10_000);
        return l;
    }

    private Intent started;

    private ParentsInquryListDetailActivity openInquiry(ParentInquryListActivity l, int pos, int comments) throws Exception {
        rows(l).getChildAt(pos).findViewById(R.id.contents_layout).performClick();
        ParentsInquryListDetailActivity d = Robolectric.buildActivity(ParentsInquryListDetailActivity.class, started = nextStarted(l)).setup().get();
        idleUntil(() -> comments(d).size() == comments, 10_000);
        return d;
    }

    /** Pictures the gallery offers; the attach button, the gallery, and the chosen ones handed back. */
    private void pickFromGallery(ParentInquryWirteActivity w, int... picks) throws Exception {
        w.findViewById(R.id.attach_picture).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.attach_dialog_gallery).performClick();
        Intent i = nextStarted(w);
        com.custom.gallery.CustomGalleryView g = Robolectric.buildActivity(com.custom.gallery.CustomGalleryView.class, i).setup().get();
        GridView grid = g.findViewById(R.id.gvImageList);
        idleUntil(() -> grid.getAdapter() != null, 5_000);
        for (int p : picks) grid.performItemClick(null, p, p);
        g.findViewById(R.id.btnSelectOk).performClick();
        shadowOf(w).receiveResult(i, shadowOf(g).getResultCode(), shadowOf(g).getResultIntent());
    }

    private static File picture(String name) throws Exception {
        File f = new File(org.robolectric.RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/" + name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), ("jpeg " + name).getBytes());
        return f;
    }

    private ParentInquryWirteActivity writer(Activity from, String title, String body) {
        ParentInquryWirteActivity w = Robolectric.buildActivity(ParentInquryWirteActivity.class, started = shadowOf(from).getNextStartedActivity()).setup().get();
        ((EditText) w.findViewById(R.id.composer_title)).setText(title);
        ((EditText) w.findViewById(R.id.composer_content)).setText(body);
        return w;
    }

    private static void upload(ParentInquryWirteActivity w) {
        w.findViewById(R.id.right_menu_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
    }

    private List<Map<String, Object>> filesOf(Object atchFileId) {
        return server.table("files").stream().filter(f -> atchFileId.equals(f.get("atchFileId")) && "Y".equals(f.get("useAt"))).collect(Collectors.toList());
    }

    @Test
    public void inquiryListDetailAndANewInquiryWithGalleryAndCameraPictures() throws Exception {
        Pictures.files.clear();
        Pictures.files.add(picture("a.jpg"));
        Robolectric.buildContentProvider(Pictures.class).create("media");
        ParentInquryListActivity l = inquiries(1);
        assertEquals(View.VISIBLE, rows(l).getChildAt(0).findViewById(R.id.icon_new).getVisibility());
        ParentsInquryListDetailActivity d = openInquiry(l, 0, 1);
        assertEquals("차량 탑승 장소 변경 문의", text(body(d), R.id.txt_title));
        assertEquals(1, ((android.view.ViewGroup) body(d).findViewById(R.id.ly_img)).getChildCount());
        d.onBackPressed();
        shadowOf(l).receiveResult(started, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        idleUntil(() -> rows(l).getChildAt(0).findViewById(R.id.icon_new).getVisibility() != View.VISIBLE, 5_000);

        l.findViewById(R.id.right_menu_button).performClick();
        ParentInquryWirteActivity w = writer(l, "상담 신청", "다음 주 화요일 상담 가능할까요?");
        pickFromGallery(w, 0);
        android.content.ComponentName cam = new android.content.ComponentName("com.example.camera", "com.example.camera.Capture");
        android.content.IntentFilter capture = new android.content.IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(cam);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(cam, capture);
        w.findViewById(R.id.attach_picture).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.attach_dialog_photo).performClick();
        Intent shot = shadowOf(w).getNextStartedActivity();
        // the camera writes the photo into the file the app's FileProvider uri names (external_files = getExternalFilesDir)
        Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(context.getExternalFilesDir(null), out.getPath().replaceFirst("^/external_files/", "")).toPath(), "jpeg photo".getBytes());
        shadowOf(w).receiveResult(shot, Activity.RESULT_OK, null);
        assertEquals(2, ((RecyclerView) w.findViewById(R.id.attach_list)).getAdapter().getItemCount());

        upload(w);
        idleUntil(w::isFinishing, 10_000);
        Map<String, Object> a = server.table("articles").get(server.table("articles").size() - 1);
        assertEquals(List.of("상담 신청", "다음 주 화요일 상담 가능할까요?", "1001", "101", "EDU0001"),
                List.of(a.get("nttSj"), a.get("nttCn"), a.get("studentSeq"), a.get("ntcrSeq"), a.get("eduschoolId")));
        assertEquals(List.of("jpeg a.jpg", "jpeg photo"), filesOf(a.get("atchFileId")).stream()
                .map(f -> new String(readServerFile(f))).collect(Collectors.toList()));
        shadowOf(l).receiveResult(started, shadowOf(w).getResultCode(), null);
        idleUntil(() -> titles(l).equals(List.of("상담 신청", "차량 탑승 장소 변경 문의")), 10_000);
    }

    private byte[] readServerFile(Map<String, Object> f) {
        try {
            return new java.net.URL("http://127.0.0.1:" + server.port() + f.get("fileStreCours") + f.get("streFileNm")).openStream().readAllBytes();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
