/*
 * Query parameter names for the thumbnail size and VGA adjustment options.
 */
package com.galratix.games.api.opensocial;

enum ThumbnailOption {
    SIZE("size"),
    ADJUST_VGA("adjust_vga");

    final String value;

    private ThumbnailOption(String value) {
        this.value = value;
    }
}
