/*
 * Creates one KJBitmap and one KJHttp lazily on first request and returns the same instances on
 * every later call.
 */
package cn.bravomex.ddch.controls.kjframe;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.bitmap.BitmapConfig;
import org.kymjs.kjframe.http.HttpConfig;

public class KJFrameFunction {

    private static KJBitmap kjb = null;
    private static KJHttp kjh = null;

    public static KJBitmap getKJBitmap() {
        if (kjb == null) {
            BitmapConfig config = new BitmapConfig();
            kjb = new KJBitmap(config);
        }
        return kjb;
    }

    public static KJHttp getKJHttp() {
        if (kjh == null) {
            HttpConfig config = new HttpConfig();
            // CACHEPATH is accessed as a static of HttpConfig, so this assignment is not tied to
            // the config object built just above.
            HttpConfig.CACHEPATH = "ddch/cache";
            kjh = new KJHttp(config);
        }
        return kjh;
    }
}
