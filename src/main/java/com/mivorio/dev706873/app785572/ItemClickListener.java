/*
 * One-method callback that receives the position of a tapped item.
 */
package com.mivorio.dev706873.app785572;

public interface ItemClickListener {
    void openPhotoDetail(int position);
}
