/*
 * Declares typed column descriptors for the Attachment table, each tied to RecipientBase under the
 * column names AttachmentAdapter reads and writes.
 */
package app.fax3;

public final class AttachmentColumns {
  public static final vd.a_2 databaseRef = new vd.a_2(){};

  public static final yd.f_2<String> idProperty = new yd.f_2<String>(RecipientBase.class, "id");

  public static final yd.f_2<String> nameProperty = new yd.f_2<String>(RecipientBase.class, "name");

  public static final yd.f_2<String> checkSumProperty = new yd.f_2<String>(RecipientBase.class, "checkSum");

  public static final yd.e_2 sizeProperty = new yd.e_2(RecipientBase.class, "size");

  public static final yd.e_2 pagesProperty = new yd.e_2(RecipientBase.class, "pages");

  /**
   * Declared as Boolean, while the adapter writes 1 or 0 here and reads any stored value other
   * than 1 as false.
   */
  public static final yd.f_2<Boolean> blackAndWhiteProperty = new yd.f_2<Boolean>(RecipientBase.class, "black_and_white");

  public static final yd.e_2 orderProperty = new yd.e_2(RecipientBase.class, "order");

  /**
   * Holds the id of the related GalteBex.
   */
  public static final yd.f_2<String> galteBexIdProperty = new yd.f_2<String>(RecipientBase.class, "galtebex_id");
}
