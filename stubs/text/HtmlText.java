package text;

import android.text.Html;
import android.text.Spanned;

/**
 * Stand-in for the library's HTML helper: it hands on to android.text.Html.
 */
public final class HtmlText {
    public static Spanned fromHtml(String source, int flags) {
        return Html.fromHtml(source, flags);
    }
}
