/*
 * Lists four view kinds: brush drawing, text, image and emoji.
 */
package com.ixvivel.photo_editor_sdk;

public enum ViewType {

    BRUSH_DRAWING,
    TEXT,
    IMAGE,
    EMOJI

}
