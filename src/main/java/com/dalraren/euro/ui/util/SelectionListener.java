/*
 * Callback that receives one selected position as an int.
 */
package com.dalraren.euro.ui.util;

public interface SelectionListener
{
    public void onSelected(int position);
}
