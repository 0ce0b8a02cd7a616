/*
 * Push item type that adds nothing to HSolutionPushItem; its constructor passes all six values
 * straight to the superclass.
 */
package kr.co.belmeto.hsolution.edu.gcm;

import com.gcm.HSolutionPushItem;

public class HSolutionEduPushItem extends HSolutionPushItem {
    public HSolutionEduPushItem(String ID, String theme, String title, String body, String timestamp, boolean isRead) {
        super(ID, theme, title, body, timestamp, isRead);
    }
}
