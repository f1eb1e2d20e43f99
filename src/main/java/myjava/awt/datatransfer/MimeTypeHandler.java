/*
 * Contract for a data source: lists its flavors, tells whether one is supported, and returns its
 * data.
 */
package myjava.awt.datatransfer;

import java.io.IOException;

public interface MimeTypeHandler {
    public boolean isSupported(DataFlavor type);
    public Object getData(DataFlavor type) throws UnsupportedFlavorException, IOException;

    public DataFlavor[] getMimeTypes();
}
