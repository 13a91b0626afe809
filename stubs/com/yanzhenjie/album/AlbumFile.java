// Stand-in of the Album picker library (com.yanzhenjie.album), written for this project: its served
// versions need the Android support library, which no registry serves.
package com.yanzhenjie.album;

/** A picture the user chose. */
public class AlbumFile {
    private final String path;

    AlbumFile(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
