/*
 * Drives the parents-notice and parents-inquiry screens against the local server and checks both
 * the views and the server's tables. The tests open the list, the detail and the writing screen in
 * turn. Results between screens are passed back by hand with receiveResult, using the intent each
 * screen was started with, which is kept in started or in a local variable. The Pictures provider
 * stands in for the phone's picture store, so the gallery lists files the test writes. inquiries
 * resets Pictures and registers it before each inquiry test. List changes are followed with told
 * and stepUntil, so a row change that skips the adapter notification fails the test.
 */
package kr.co.belmeto.hsolution.edu;

import static kr.co.belmeto.hsolution.edu.AlbumTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.*;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.custom.gallery.CustomGalleryView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.*;
import java.util.function.IntSupplier;
import java.util.stream.Collectors;

import kr.co.belmeto.hsolution.edu.common.SharedVariables;
import kr.co.belmeto.hsolution.edu.data.DataMgr;
import kr.co.belmeto.hsolution.edu.data.model.FileInfo;
import kr.co.belmeto.hsolution.edu.ui.menu.parentInqury.*;
import kr.co.belmeto.hsolution.edu.ui.menu.parentsnotice.*;


/** Parents notices and the parents inquiry board. */
public class ParentsBoardTest extends AppTestBase {

    /** The phone's picture store, as the gallery screen reads it. */
    public static class Pictures extends ContentProvider {
        /**
         * The list and the flag are static because the provider instance is created by
         * Robolectric, not by the test. inquiries clears both before each use.
         */
        static final List<File> files = new ArrayList<>();
        static boolean denied;

        @Override public boolean onCreate() { return true; }

        /**
         * Only the external images URI gets rows. Any other URI gets an empty cursor with the same
         * three columns. Row ids start at 1, so the file at list index 0 has _id 1.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            if (denied) throw new SecurityException("storage permission denied");
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "_data", "_size"});
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI))
                for (int i = 0; i < files.size(); i++) c.addRow(new Object[]{i + 1, files.get(i).getPath(), files.get(i).length()});
            return c;
        }

        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * The last intent that openInquiry or writer started. receiveResult needs that exact intent to
     * deliver a screen's result back to the one that started it.
     */
    private Intent started;

    /**
     * Waits until the academy picked on the selection screen is stored in DataMgr before tapping
     * the tile, so the opened screen sees academy EDU0001.
     */
    private Intent fromHome(int title) throws Exception {
        var home = openHome(startSignedIn(SharedVariables.APP_START_TYPE_PARENT, "김부모", "01012345678"), 0, 0);
        await(() -> "EDU0001".equals(DataMgr.getEduSchoolinfo().eduschoolId));
        return tapMenu(home, title);
    }

    /**
     * Reads both the member's and the manager's comment text views of the detail list.
     */
    private static List<String> comments(Activity d) {
        return texts(d.findViewById(R.id.listview), R.id.comment_detail_content, R.id.comment_detail_content_manager);
    }

    @Test
    public void parentsNoticeShowsTextImagesFilesSendsReceiptAndTakesComments() throws Exception {
        ParentsNoticeListActivity l = start(ParentsNoticeListActivity.class, fromHome(R.string.home_menu_item_parentsnotice));
        ListView lv = ((PullToRefreshListView) l.findViewById(R.id.event_list)).getRefreshableView();
        // The first load must show both notices before the pull gives a second load.
        await(() -> texts(lv, R.id.content_title).size() == 2);
        PullToRefreshListView pull = l.findViewById(R.id.event_list);
        pullToRefresh(pull);
        // The pull must reach the refreshing state at once. stepUntil then runs tasks one at a
        // time until the refresh ends, checking after each step that the adapter was notified.
        assertTrue(pull.isRefreshing());
        stepUntil(lv, told(lv), () -> !pull.isRefreshing());
        assertEquals(List.of("안전교육 실시 안내", "방학 특강 참가 신청서"), texts(lv, R.id.content_title));

        // Adapter position 2 is the second notice, because the pull-to-refresh list has a header
        // row at position 0.
        lv.getAdapter().getView(2, null, lv).performClick();
        ParentsNoticeDetailActivity d = openWatching(R.id.listview, () -> start(ParentsNoticeDetailActivity.class, nextStarted(l)));
        assertEquals(1, comments(d).size());
        assertEquals("방학 특강 참가 신청서", text(body(d), R.id.txt_title));
        // Opening a notice sends a read receipt, seen on the server as readYn Y on notice 151's
        // target rows.
        idleUntil(() -> server.table("noticeTargets").stream().filter(t -> "151".equals(t.get("nttId"))).allMatch(t -> "Y".equals(t.get("readYn"))), 5_000);

        ViewGroup images = body(d).findViewById(R.id.ly_img), files = body(d).findViewById(R.id.ly_attach);
        images.getChildAt(0).findViewById(R.id.image).performClick();
        // Clicking an image starts a viewer with the notice's image list, whose first entry is the
        // stored image file.
        assertEquals("PNT_151_1.png", ((FileInfo) nextStarted(d).getParcelableArrayListExtra("imgList").get(0)).streFileNm);
        assertEquals("방학특강_참가신청서.pdf", text(files.getChildAt(0), R.id.attach_name));
        files.getChildAt(0).performClick();
        // button1 is the positive button of the download prompt that the attachment click shows.
        inDialog(android.R.id.button1);
        DownloadManager dm = d.getSystemService(DownloadManager.class);
        // The download is requested through DownloadManager, so the shadow's request count is the
        // signal that it was made.
        idleUntil(() -> shadowOf(dm).getRequestCount() == 1, 5_000);
        assertTrue(shadowOf(shadowOf(dm).getRequest(0)).getUri().toString().endsWith("/upload/hsolution/parents/PNT_151_2.pdf"));

        tap(body(d).findViewById(R.id.detail_view_comment));
        compose(d, "신청서 보냈습니다");
        ListView cl = d.findViewById(R.id.listview);
        stepUntil(cl, told(cl), () -> comments(d).contains("신청서 보냈습니다"));
        // The first entry of the new comment's menu removes it after confirmation. The comment
        // list then goes back to its single row.
        menu(d, "신청서 보냈습니다", 0);
        inDialog(android.R.id.button1);
        stepUntil(cl, told(cl), () -> comments(d).size() == 1);
        // The removed comment stays in the server table, marked with useAt N, as its last row.
        assertEquals("N", server.table("comments").get(server.table("comments").size() - 1).get("useAt"));

        // Resuming the list as if returning from the notice must not leave its loading layout on
        // screen.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(l); // back from the notice
        assertEquals(View.GONE, l.findViewById(R.id.loading_layout).getVisibility());
    }

    private static RecyclerView laid(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        // measure with 0 is unspecified in both directions. Together with the fixed 320 by 2000
        // layout, this makes the RecyclerView bind its rows into child views, which titles and
        // newMark read.
        rv.measure(0, 0);
        rv.layout(0, 0, 320, 2000);
        return rv;
    }

    private static List<String> titles(ParentInquryListActivity l) {
        RecyclerView rv = laid(l, R.id.event_list);
        List<String> out = new ArrayList<>();
        // Only rows that fit in the 2000-pixel layout become children, in list order.
        for (int i = 0; i < rv.getChildCount(); i++) out.add(text(rv.getChildAt(i), R.id.content_title));
        return out;
    }

    /**
     * The first row is the newest inquiry; its new icon is shown until the inquiry has been
     * opened.
     */
    private static int newMark(ParentInquryListActivity l) {
        return laid(l, R.id.event_list).getChildAt(0).findViewById(R.id.icon_new).getVisibility();
    }

    /**
     * Each named file is written under DCIM in the app's external files, with the content "jpeg "
     * plus the name, and added to Pictures in argument order. This way filesOf can later identify
     * which picture was uploaded, and gallery position p is the p-th name.
     */
    private ParentInquryListActivity inquiries(String... pictures) throws Exception {
        Pictures.files.clear();
        Pictures.denied = false;
        for (String name : pictures) {
            File f = new File(context.getExternalFilesDir(null), "DCIM/" + name);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), ("jpeg " + name).getBytes());
            Pictures.files.add(f);
        }
        // "media" is the authority MediaStore URIs use, so the gallery's image query reaches
        // Pictures.
        Robolectric.buildContentProvider(Pictures.class).create("media");
        Intent list = fromHome(R.string.home_menu_item_parent_inquiry_board);
        ParentInquryListActivity l = openWatching(R.id.event_list, () -> start(ParentInquryListActivity.class, list));
        // The stub data has one inquiry; the wait passes only once its row is bound.
        await(() -> titles(l).size() == 1);
        return l;
    }

    private ParentsInquryListDetailActivity openInquiry(ParentInquryListActivity l) throws Exception {
        // The click must land on the row's contents layout to start the detail screen.
        laid(l, R.id.event_list).getChildAt(0).findViewById(R.id.contents_layout).performClick();
        return start(ParentsInquryListDetailActivity.class, started = nextStarted(l));
    }

    private ParentInquryWirteActivity writer(Activity from, String title, String body) {
        // Takes the intent that the previous tap already started, without waiting. It then fills
        // the title and body, which may be empty for the refusal checks.
        ParentInquryWirteActivity w = start(ParentInquryWirteActivity.class, started = shadowOf(from).getNextStartedActivity());
        ((EditText) w.findViewById(R.id.composer_title)).setText(title);
        ((EditText) w.findViewById(R.id.composer_content)).setText(body);
        return w;
    }

    /** The attach button, the gallery, the pictures chosen there handed back. */
    private static void pickFromGallery(ParentInquryWirteActivity w, int... picks) throws Exception {
        tap(w.findViewById(R.id.attach_picture));
        // The attach dialog's gallery entry starts CustomGalleryView for a result.
        inDialog(R.id.attach_dialog_gallery);
        Intent i = nextStarted(w);
        CustomGalleryView g = start(CustomGalleryView.class, i);
        GridView grid = g.findViewById(R.id.gvImageList);
        idleUntil(() -> grid.getAdapter() != null, 5_000);
        // Each pick clicks grid position p, passing p as the id too.
        for (int p : picks) grid.performItemClick(null, p, p);
        tap(g.findViewById(R.id.btnSelectOk));
        // The gallery's result is handed to the writer under the intent it started, as Android
        // would on returning.
        shadowOf(w).receiveResult(i, shadowOf(g).getResultCode(), shadowOf(g).getResultIntent());
    }

    private static void upload(ParentInquryWirteActivity w) {
        w.findViewById(R.id.right_menu_button).performClick();
        // The upload asks for confirmation first; its OK button starts the request.
        inDialog(R.id.dialog_ok_button);
    }

    /**
     * Gathers the files that are still in use under one attachment id, in table order, and
     * downloads each from the server at its stored path. The content of each one shows which test
     * picture it was.
     */
    private List<String> filesOf(Object atchFileId) throws Exception {
        List<String> out = new ArrayList<>();
        for (Map<String, Object> f : server.table("files"))
            if (atchFileId.equals(f.get("atchFileId")) && "Y".equals(f.get("useAt")))
                out.add(new String(new URL("http://127.0.0.1:" + server.port() + f.get("fileStreCours") + f.get("streFileNm")).openStream().readAllBytes()));
        return out;
    }

    @Test
    public void inquiryListDetailAndANewInquiryWithGalleryAndCameraPictures() throws Exception {
        ParentInquryListActivity l = inquiries("a.jpg");
        // The inquiry has not been opened yet, so its row shows the new mark; after the detail is
        // opened and closed, the mark must go.
        assertEquals(View.VISIBLE, newMark(l));
        ParentsInquryListDetailActivity d = openWatching(R.id.listview, () -> openInquiry(l));
        assertEquals(1, comments(d).size());
        assertEquals("차량 탑승 장소 변경 문의", text(body(d), R.id.txt_title));
        assertEquals(1, ((ViewGroup) body(d).findViewById(R.id.ly_img)).getChildCount());
        d.onBackPressed();
        shadowOf(l).receiveResult(started, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        await(() -> newMark(l) != View.VISIBLE);

        View back = l.findViewById(R.id.back_button), title = l.findViewById(R.id.title_text_view), write = l.findViewById(R.id.right_menu_button);
        assertTrue(back.getRight() <= title.getLeft() && title.getRight() <= write.getLeft()); // the title between the header's buttons
        touch(write);
        ParentInquryWirteActivity w = writer(l, "상담 신청", "화요일 상담");
        Intent toList = started;
        pickFromGallery(w, 0);
        // A camera activity with a default-category capture filter is registered, so the capture
        // intent resolves and the attach dialog's photo entry can start it.
        ComponentName cam = new ComponentName("com.example.camera", "com.example.camera.Capture");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(cam);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(cam, capture);
        tap(w.findViewById(R.id.attach_picture));
        inDialog(R.id.attach_dialog_photo);
        Intent shot = shadowOf(w).getNextStartedActivity();
        // the camera writes into the file the FileProvider uri names (external_files = getExternalFilesDir)
        Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes "jpeg photo" where the camera would save the picture, so filesOf can later tell
        // it apart from the gallery pick.
        Files.write(new File(context.getExternalFilesDir(null), out.getPath().replaceFirst("^/external_files/", "")).toPath(), "jpeg photo".getBytes());
        shadowOf(w).receiveResult(shot, Activity.RESULT_OK, null);
        // The gallery pick and the camera shot are both listed before upload.
        assertEquals(2, laid(w, R.id.attach_list).getAdapter().getItemCount());

        upload(w);
        await(w::isFinishing);
        // The newest article row must hold the typed title and body and the signed-in student's
        // and member's numbers.
        Map<String, Object> a = server.table("articles").get(server.table("articles").size() - 1);
        assertEquals(List.of("상담 신청", "화요일 상담", "1001", "101"), List.of(a.get("nttSj"), a.get("nttCn"), a.get("studentSeq"), a.get("ntcrSeq")));
        // Both attachments are stored under the new article's attachment id, in the order they
        // were added.
        assertEquals(List.of("jpeg a.jpg", "jpeg photo"), filesOf(a.get("atchFileId")));
        // told is taken before the result is delivered, so the rows that the reload inserts are
        // counted from this point on.
        IntSupplier told = told(l.findViewById(R.id.event_list));
        shadowOf(l).receiveResult(toList, shadowOf(w).getResultCode(), null);
        // The new inquiry must come first, above the older one.
        stepUntil(l.findViewById(R.id.event_list), told, () -> titles(l).equals(List.of("상담 신청", "차량 탑승 장소 변경 문의")));
        touch(back);
        assertTrue(l.isFinishing());
        // Back only finishes the list; it must not open another screen.
        assertNull(shadowOf(l).getNextStartedActivity());
    }

    @Test
    public void ownInquiryTakesACommentIsEditedWithARemovedFileAndIsDeleted() throws Exception {
        ParentInquryListActivity l = inquiries("b.jpg");
        ParentsInquryListDetailActivity d = openInquiry(l);
        Intent detail = started;
        await(() -> comments(d).size() == 1);
        tap(body(d).findViewById(R.id.detail_view_comment));
        compose(d, "네 감사합니다");
        stepUntil(d.findViewById(R.id.listview), told(d.findViewById(R.id.listview)), () -> comments(d).contains("네 감사합니다"));

        // The header menu's item 1 opens the writing screen filled with the inquiry, for editing.
        d.findViewById(R.id.right_menu_button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ParentInquryWirteActivity w = writer(d, "장소 변경(수정)", "후문입니다.");
        View old = laid(w, R.id.attach_list).getChildAt(0);
        assertEquals("새주소_약도.png", text(old, R.id.file_name));
        // Deleting an existing attachment marks its server row with useAt N at once, before the
        // edit is uploaded.
        tap(old.findViewById(R.id.delete_btn));
        idleUntil(() -> server.table("files").stream().anyMatch(f -> "FILE_000000000000161".equals(f.get("atchFileId")) && "N".equals(f.get("useAt"))), 5_000);
        pickFromGallery(w, 0);
        upload(w);
        await(w::isFinishing);
        shadowOf(d).receiveResult(started, shadowOf(w).getResultCode(), null);
        // the reload's loading dialog covers the header's 수정 until the comments' answer hides it
        await(() -> text(body(d), R.id.txt_title).equals("장소 변경(수정)") && !ShadowDialog.getLatestDialog().isShowing());
        // The newly picked file joins the same attachment id, and the removed file no longer
        // counts.
        assertEquals(List.of("jpeg b.jpg"), filesOf("FILE_000000000000161"));
        assertEquals(1, ((ViewGroup) body(d).findViewById(R.id.ly_img)).getChildCount());

        d.findViewById(R.id.right_menu_button).performClick();
        // Item 0 of the header menu deletes the inquiry; button1 confirms the deletion.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        inDialog(android.R.id.button1);
        await(d::isFinishing);
        // The deleted inquiry stays in the articles table, marked with useAt N.
        assertEquals("N", server.table("articles").stream().filter(a -> "161".equals(a.get("nttId"))).findFirst().get().get("useAt"));
        IntSupplier told = told(l.findViewById(R.id.event_list));
        shadowOf(l).receiveResult(detail, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        // With its only inquiry deleted, the reloaded list must have no rows.
        stepUntil(l.findViewById(R.id.event_list), told, () -> titles(l).isEmpty());
    }

    @Test
    public void writeRefusesEmptyTextAndTooManyPicturesCancelsAnUploadAndDeletedInquiryCloses() throws Exception {
        ParentInquryListActivity l = inquiries("0.jpg", "1.jpg", "2.jpg", "3.jpg", "4.jpg", "5.jpg");
        // The inquiry is deleted on the server from outside the app, so opening it from the stale
        // list shows the deleted-article toast and closes the screen.
        post("/mobile/notice/deleteParentsInquiry.do", "nttId=161&lastUpdusrId=USRCNFRM_99000000001");
        ParentsInquryListDetailActivity gone = openInquiry(l);
        await(gone::isFinishing);
        assertEquals(context.getString(R.string.common_deleted_article), ShadowToast.getTextOfLatestToast());

        l.findViewById(R.id.right_menu_button).performClick();
        ParentInquryWirteActivity w = writer(l, "", "본문");
        // An empty title is refused with the title hint toast before anything is sent; an empty
        // body is then refused with the body hint toast.
        w.findViewById(R.id.right_menu_button).performClick();
        assertEquals(context.getString(R.string.composer_title_hint), ShadowToast.getTextOfLatestToast());
        ((EditText) w.findViewById(R.id.composer_title)).setText("제목");
        ((EditText) w.findViewById(R.id.composer_content)).setText("");
        w.findViewById(R.id.right_menu_button).performClick();
        assertEquals(context.getString(R.string.composer_content_hint), ShadowToast.getTextOfLatestToast());
        ((EditText) w.findViewById(R.id.composer_content)).setText("사진 여섯 장");

        // Six pictures are picked where five are allowed. A toast says so, and only five are
        // attached.
        pickFromGallery(w, 0, 1, 2, 3, 4, 5);
        assertEquals(context.getString(R.string.select_max_image_over), ShadowToast.getTextOfLatestToast());
        assertEquals(5, laid(w, R.id.attach_list).getAdapter().getItemCount());
        tap(w.findViewById(R.id.attach_picture));
        // With five attached, the attach button refuses at once and names the limit of 5.
        assertEquals(context.getString(R.string.attch_max_image_over, 5), ShadowToast.getTextOfLatestToast());
        // A denied query makes the gallery show its load-error toast. The flag is then cleared, so
        // the following steps read pictures normally.
        Pictures.denied = true;
        start(CustomGalleryView.class, new Intent(context, CustomGalleryView.class));
        await(() -> context.getString(R.string.composer_gallery_load_error).equals(ShadowToast.getTextOfLatestToast()));
        Pictures.denied = false;

        int articles = server.table("articles").size();
        // The upload's request waits on the held server, so the OK on the progress dialog cancels
        // a running upload. The article count must stay unchanged.
        synchronized (server) {
            // the server answers nothing while held: the upload is still running when the user cancels it
            upload(w);
            inDialog(R.id.dialog_ok_button);
        }
        await(w::isFinishing);
        assertEquals(context.getString(R.string.composer_upload_cancel), ShadowToast.getTextOfLatestToast());
        assertEquals(articles, server.table("articles").size());
    }
}
