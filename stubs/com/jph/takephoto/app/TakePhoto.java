// Stand-in for the TakePhoto library (not served by any registry), written for this project: UpPhotoActivity only declares a field of it.
package com.jph.takephoto.app;

public interface TakePhoto {
}
