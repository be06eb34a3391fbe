/*
 * A ResourceAnimation whose frames are decoded as BMP: loadImage turns each stream into an image
 * through BMPImage. The constructors pass the resource names and either one duration or a duration
 * per frame straight to the superclass.
 */
package com.nokia.themes.util;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;

public class BMPAnimation extends ResourceAnimation {

  // Constructors

  public BMPAnimation(Class cls, String[] files, int duration) {
    super(cls, files, duration);
  }

  public BMPAnimation(Class cls, String[] files, int[] durations) {
    super(cls, files, durations);
  }

  // Overrides
  
  protected Image loadImage(InputStream in) throws IOException {
    return new BMPImage(in).getImage();
  }

}
