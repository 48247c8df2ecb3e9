package app.fax2;

public final class ExtraIds2 {
  /**
   * The type byte is 0x18, not 0x14: 0x7f180004 = 2132279300.
   */
  public static final int res7f180004 = 2132279300;

  public static final int res7f180006 = 2132279302;
}
