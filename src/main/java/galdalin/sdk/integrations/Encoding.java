package galdalin.sdk.integrations;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The character set text is decoded with.
 */
public class Encoding {

    public static final Charset CHARSET = StandardCharsets.UTF_8;

}
