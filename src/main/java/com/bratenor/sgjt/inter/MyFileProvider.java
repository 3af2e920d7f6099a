/*
 * Adds nothing to the picture library's file provider; all behaviour is inherited.
 */
package com.bratenor.sgjt.inter;

import com.luck.picture.lib.PictureFileProvider;

public class MyFileProvider extends PictureFileProvider {
}
