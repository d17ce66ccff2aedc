/*
 * Holds the theme colours as ints, set one by one and serialized by Gson into the JSON the
 * recording plugin receives. The class has only setters. Each field is a primitive int, so a
 * colour left unset is serialized as 0 rather than left out.
 */
package com.purple.iptv.player.models;

/** The app's theme colours, sent as JSON to the recording plugin; the field names are its keys. */
public class ColorModel {
    /**
     * The snake-case field names are the JSON keys, so renaming a field changes the key in the
     * output.
     */
    private int unselected_btn_color;
    private int unselected_categoryList;
    private int selected_color;
    private int focused_selected_color;
    private int selected_categoryList;
    private int secondary_text_color;
    private int color_dialog_bg;
    private int tab_selected;
    private int focused_color;

    public void setUnselected_btn_color(int unselected_btn_color) {
        this.unselected_btn_color = unselected_btn_color;
    }

    public void setUnselected_categoryList(int unselected_categoryList) {
        this.unselected_categoryList = unselected_categoryList;
    }

    public void setSelected_color(int selected_color) {
        this.selected_color = selected_color;
    }

    public void setFocused_selected_color(int focused_selected_color) {
        this.focused_selected_color = focused_selected_color;
    }

    public void setSelected_categoryList(int selected_categoryList) {
        this.selected_categoryList = selected_categoryList;
    }

    public void setSecondary_text_color(int secondary_text_color) {
        this.secondary_text_color = secondary_text_color;
    }

    public void setColor_dialog_bg(int color_dialog_bg) {
        this.color_dialog_bg = color_dialog_bg;
    }

    public void setTab_selected(int tab_selected) {
        this.tab_selected = tab_selected;
    }

    public void setFocused_color(int focused_color) {
        this.focused_color = focused_color;
    }
}
