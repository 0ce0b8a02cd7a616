/*
 * A transparent, untitled popup showing a ListView backed by a caller-supplied adapter, with an
 * optional title, optional content text and a close button. The constructor inflates the layout,
 * attaches the adapter and hides the close button. Callers reveal that button with
 * setCloseButtonVisible and may swap its handler, which by default dismisses the dialog.
 */
package kr.co.belmeto.hsolution.edu.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import kr.co.belmeto.hsolution.edu.R;

public class NormalListPopupDialog extends Dialog {

    private Context context;
    private TextView titleTextView;
    private TextView contentTextView;
    private ImageButton btnClose;
    private ListView listVContentList;
    private BaseAdapter mListAdapter = null;
    private OnListItemClick onListItemClick = null;

    public NormalListPopupDialog(Context context) {
        // With no adapter, the list is given null and shows no rows.
        this(context, "", null);
    }

    public NormalListPopupDialog(Context context, BaseAdapter listAdapter) {
        this(context, "", listAdapter);

    }


    /**
     * title must be non-null because it is compared with equals; an empty title hides the title
     * bar.
     */
    public NormalListPopupDialog(Context context, String title, BaseAdapter listAdapter) {
        super(context);
        this.mListAdapter = listAdapter;
        this.context = context;

        this.setCanceledOnTouchOutside(false);
        // requestWindowFeature must come before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.dialog_list_popup_layout);

        titleTextView = (TextView) findViewById(R.id.dialog_title_textview);
        contentTextView = (TextView) findViewById(R.id.dialog_content_text);
        btnClose = (ImageButton) findViewById(R.id.dialog_close_btn);
        listVContentList = (ListView) findViewById(R.id.dialog_list);
        listVContentList.setAdapter(mListAdapter);


        if (title.equals("")) {
            findViewById(R.id.dialog_title_layout).setVisibility(View.GONE);
        } else {
            titleTextView.setText(title);
        }

        // Default close handler: it just dismisses the dialog.
        View.OnClickListener btnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();


            }
        };
        btnClose.setOnClickListener(btnClickListener);


        // The close button starts hidden even with its listener in place;
        // setCloseButtonVisible(true) reveals it.
        btnClose.setVisibility(View.GONE);

    }

    public void setOnListItemClickListenter(OnListItemClick listener) {
        onListItemClick = listener;
    }

    /**
     * Null or empty hides the title bar, otherwise it is shown with the text.
     */
    public void setTitle(String title) {
        if (title != null && title.length() > 0) {
            findViewById(R.id.dialog_title_layout).setVisibility(View.VISIBLE);
            titleTextView.setText(title);
        } else {
            findViewById(R.id.dialog_title_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Makes the content text view visible as well as setting its text.
     */
    public void setContentText(String message) {
        contentTextView.setVisibility(View.VISIBLE);
        contentTextView.setText(message);

    }

    public void setContentText(int resId) {
        contentTextView.setVisibility(View.VISIBLE);
        contentTextView.setText(context.getString(resId));

    }

    /**
     * Replaces the default dismiss handler on the close button.
     */
    public void setOnCloseButtonClickListener(View.OnClickListener clickEvent) {
        btnClose.setOnClickListener(clickEvent);
    }

    public void setCloseButtonVisible(boolean isVisible) {
        if (isVisible) {
            btnClose.setVisibility(View.VISIBLE);
            return;
        }
        btnClose.setVisibility(View.GONE);
    }

    /**
     * Callback carrying the clicked row's view and its adapter position.
     */
    public interface OnListItemClick {
        public void onItemClick(View view, int position);
    }
}
