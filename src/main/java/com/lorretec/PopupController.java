package com.lorretec;

import java.util.ArrayList;
import java.util.List;

// the options offered on a long-pressed row, and the last choice made
public class PopupController {
    public static final List<String> items = new ArrayList<>();
    public PopupDialogBase dialog;
    public int chosenPosition = -1;
    public String choice;

    public void onChoice(int position, String item) {
        chosenPosition = position;
        choice = item;
        dialog.dismiss();
    }
}
