/*
 * Holds one entry of the home view as public fields: a type and title, an Intent, an icon resource
 * id, a return code and a new flag.
 */
package kr.co.belmeto.hsolution.edu.data.model;

import android.content.Intent;

public class HomeMainViewItem {
    public String title = null;


    public String type = null;

    public Intent intent = null;
    public int iconId = 0;

    public int retCode = 0;
    public boolean isNew = false;

    public HomeMainViewItem() {

    }

    /**
     * The parameters come as type, then title, which is not the order of the fields, and ic is
     * stored in iconId. Callers must pass the arguments in this order.
     */
    public HomeMainViewItem(String type, String title, Intent intent, int ic, int retCode, boolean isNew) {

        this.title = title;
        this.intent = intent;
        this.type = type;
        iconId = ic;
        this.retCode = retCode;
        this.isNew = isNew;
    }
}
