/*
 * Holds integer identifiers for string resources; the private constructor blocks instances.
 */
package cafe.adriel.androidaudioconverter;

public final class R$string {
  public static final int app_name = 2131755067;
  
  public static final int shipped_ffmpeg_version = 2131755398;
  
  private R$string() {}
}
