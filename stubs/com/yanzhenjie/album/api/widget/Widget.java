// Stand-in of the Album picker library (com.yanzhenjie.album), written for this project: its served
// versions need the Android support library, which no registry serves.
package com.yanzhenjie.album.api.widget;

import android.content.Context;

/** The picker's look: here only its title. */
public class Widget {
    private final String title;

    private Widget(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public static Builder newDarkBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private String title;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Widget build() {
            return new Widget(title);
        }
    }
}
