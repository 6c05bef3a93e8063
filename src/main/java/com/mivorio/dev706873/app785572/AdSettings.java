/*
 * Holds the ad placement kinds; content is the only one.
 */
package com.mivorio.dev706873.app785572;

final class AdSettings {
    private AdSettings() {
    }

    enum Placement {
        CONTENT
    }
}
