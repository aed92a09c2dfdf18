/*
 * Receives edit-mode and select-mode changes through two independent boolean setters.
 */
package com.dorsarel.listener;

public interface SelectionListener {
    void setEditMode(boolean isEdit);
    void setSelectMode(boolean isSelect);
}
