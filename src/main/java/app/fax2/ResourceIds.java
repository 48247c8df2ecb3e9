package app.fax2;

/**
 * Resource ids, each named after its hexadecimal value.
 */
public final class ResourceIds {
  /**
   * Each value is the id spelled in hexadecimal by its name: 0x7f14005f = 0x7f000000 (2130706432)
   * + 0x140000 (1310720) + 0x5f (95) = 2132017247. Keep the name and number in step when editing
   * either.
   */
  public static final int res7f14005f = 2132017247;

  /**
   * In the Android id layout the top byte is the package (0x7f), the next byte is the resource
   * type (0x14 here) and the low 16 bits are the entry index. Every field in this class shares
   * 0x7f14, so only the entry differs: 0xed = 237, and 2132017152 + 237 = 2132017389.
   */
  public static final int res7f1400ed = 2132017389;

  /**
   * Fields are not declared in numeric order (0x7f140891 follows 0x7f1400ed), so nothing should
   * depend on their position in the file.
   */
  public static final int res7f140891 = 2132019345;

  public static final int res7f14090e = 2132019470;

  /**
   * These are compile-time constants, so the compiler copies each value into every class that
   * reads it. After changing one, every user must be recompiled or it keeps the old number.
   */
  public static final int res7f140060 = 2132017248;

  public static final int res7f1400ee = 2132017390;

  public static final int res7f140892 = 2132019346;

  public static final int res7f14090f = 2132019471;

  public static final int res7f140061 = 2132017249;

  public static final int res7f1400ef = 2132017391;

  public static final int res7f140893 = 2132019347;

  public static final int res7f140911 = 2132019473;

  public static final int res7f140062 = 2132017250;

  /**
   * Entries are sparse: 0x396 = 918 gives 2132018070, and many indices between neighbours have no
   * field here.
   */
  public static final int res7f140396 = 2132018070;

  public static final int res7f140897 = 2132019351;

  public static final int res7f140912 = 2132019474;

  public static final int res7f14007c = 2132017276;

  public static final int res7f140399 = 2132018073;

  public static final int res7f140898 = 2132019352;

  public static final int res7f140913 = 2132019475;

  public static final int res7f14007d = 2132017277;

  public static final int res7f14039b = 2132018075;

  public static final int res7f140899 = 2132019353;

  public static final int res7f14091f = 2132019487;

  public static final int res7f14007e = 2132017278;

  public static final int res7f1403a3 = 2132018083;

  public static final int res7f14089b = 2132019355;

  public static final int res7f140943 = 2132019523;

  public static final int res7f14007f = 2132017279;

  public static final int res7f1403a5 = 2132018085;

  public static final int res7f1408ae = 2132019374;

  public static final int res7f140946 = 2132019526;

  public static final int res7f140080 = 2132017280;

  /**
   * 0x74a = 1866, so 0x7f14074a = 2132017152 + 1866 = 2132019018.
   */
  public static final int res7f14074a = 2132019018;

  public static final int res7f1408b1 = 2132019377;

  public static final int res7f140948 = 2132019528;

  public static final int res7f140081 = 2132017281;

  public static final int res7f140758 = 2132019032;

  public static final int res7f1408b4 = 2132019380;

  public static final int res7f140949 = 2132019529;

  public static final int res7f140083 = 2132017283;

  public static final int res7f14075a = 2132019034;

  public static final int res7f1408b6 = 2132019382;

  public static final int res7f14094a = 2132019530;

  public static final int res7f140089 = 2132017289;

  public static final int res7f14075b = 2132019035;

  public static final int res7f1408c0 = 2132019392;

  public static final int res7f14094c = 2132019532;

  public static final int res7f14008a = 2132017290;

  public static final int res7f14075c = 2132019036;

  public static final int res7f1408c1 = 2132019393;

  public static final int res7f140956 = 2132019542;

  public static final int res7f14008b = 2132017291;

  public static final int res7f14075d = 2132019037;

  public static final int res7f1408c2 = 2132019394;

  /**
   * Highest entry in this class: 0x958 = 2392, so 2132017152 + 2392 = 2132019544. All values fall
   * between 2132017153 and this one.
   */
  public static final int res7f140958 = 2132019544;

  public static final int res7f14008c = 2132017292;

  public static final int res7f14075e = 2132019038;

  public static final int res7f1408c5 = 2132019397;

  public static final int res7f14008e = 2132017294;

  public static final int res7f14075f = 2132019039;

  public static final int res7f1408c7 = 2132019399;

  public static final int res7f14008f = 2132017295;

  public static final int res7f140760 = 2132019040;

  public static final int res7f1408c8 = 2132019400;

  public static final int res7f140094 = 2132017300;

  public static final int res7f140763 = 2132019043;

  public static final int res7f1408c9 = 2132019401;

  public static final int res7f140096 = 2132017302;

  public static final int res7f140766 = 2132019046;

  public static final int res7f1408ca = 2132019402;

  public static final int res7f140098 = 2132017304;

  public static final int res7f140769 = 2132019049;

  public static final int res7f1408cb = 2132019403;

  public static final int res7f140099 = 2132017305;

  public static final int res7f14076b = 2132019051;

  public static final int res7f1408cc = 2132019404;

  public static final int res7f14009b = 2132017307;

  public static final int res7f14076e = 2132019054;

  public static final int res7f1408ce = 2132019406;

  public static final int res7f14009c = 2132017308;

  public static final int res7f14076f = 2132019055;

  public static final int res7f1408cf = 2132019407;

  public static final int res7f14009d = 2132017309;

  public static final int res7f140770 = 2132019056;

  public static final int res7f1408d0 = 2132019408;

  public static final int res7f14009e = 2132017310;

  public static final int res7f140771 = 2132019057;

  public static final int res7f1408d3 = 2132019411;

  public static final int res7f1400a0 = 2132017312;

  public static final int res7f140773 = 2132019059;

  public static final int res7f1408d7 = 2132019415;

  /**
   * Lowest entry in this class: 0x7f140001 = 2132017152 + 1 = 2132017153.
   */
  public static final int res7f140001 = 2132017153;

  public static final int res7f1400a4 = 2132017316;

  public static final int res7f140774 = 2132019060;

  public static final int res7f1408d8 = 2132019416;

  /**
   * Each value follows from its name, and Java forbids two fields with one name, so no two values
   * here are equal. A new field must keep that one-to-one match.
   */
  public static final int res7f14002c = 2132017196;

  public static final int res7f1400b1 = 2132017329;

  public static final int res7f140775 = 2132019061;

  public static final int res7f1408db = 2132019419;

  public static final int res7f14002d = 2132017197;

  public static final int res7f1400b6 = 2132017334;

  public static final int res7f140776 = 2132019062;

  public static final int res7f1408dc = 2132019420;

  public static final int res7f14002e = 2132017198;

  public static final int res7f1400b7 = 2132017335;

  public static final int res7f140777 = 2132019063;

  public static final int res7f1408dd = 2132019421;

  public static final int res7f14002f = 2132017199;

  public static final int res7f1400be = 2132017342;

  /**
   * 0x7ed = 2029, so 0x7f1407ed = 2132017152 + 2029 = 2132019181.
   */
  public static final int res7f1407ed = 2132019181;

  public static final int res7f1408df = 2132019423;

  public static final int res7f140030 = 2132017200;

  public static final int res7f1400c0 = 2132017344;

  public static final int res7f1407ee = 2132019182;

  public static final int res7f1408e1 = 2132019425;

  public static final int res7f140032 = 2132017202;

  public static final int res7f1400c2 = 2132017346;

  public static final int res7f140866 = 2132019302;

  public static final int res7f1408e2 = 2132019426;

  public static final int res7f140033 = 2132017203;

  public static final int res7f1400c6 = 2132017350;

  public static final int res7f140868 = 2132019304;

  public static final int res7f1408e3 = 2132019427;

  public static final int res7f140034 = 2132017204;

  public static final int res7f1400cc = 2132017356;

  public static final int res7f140869 = 2132019305;

  public static final int res7f1408e4 = 2132019428;

  public static final int res7f140035 = 2132017205;

  public static final int res7f1400ce = 2132017358;

  public static final int res7f14086d = 2132019309;

  public static final int res7f1408e6 = 2132019430;

  public static final int res7f140038 = 2132017208;

  public static final int res7f1400cf = 2132017359;

  public static final int res7f14086f = 2132019311;

  public static final int res7f1408e7 = 2132019431;

  public static final int res7f140039 = 2132017209;

  public static final int res7f1400d0 = 2132017360;

  public static final int res7f140870 = 2132019312;

  public static final int res7f1408e8 = 2132019432;

  public static final int res7f14003b = 2132017211;

  public static final int res7f1400d1 = 2132017361;

  public static final int res7f140871 = 2132019313;

  public static final int res7f1408f1 = 2132019441;

  public static final int res7f14003d = 2132017213;

  public static final int res7f1400d2 = 2132017362;

  public static final int res7f140872 = 2132019314;

  public static final int res7f1408f2 = 2132019442;

  public static final int res7f14003e = 2132017214;

  public static final int res7f1400d3 = 2132017363;

  public static final int res7f140873 = 2132019315;

  public static final int res7f1408f3 = 2132019443;

  public static final int res7f14003f = 2132017215;

  public static final int res7f1400d7 = 2132017367;

  public static final int res7f140874 = 2132019316;

  public static final int res7f1408f4 = 2132019444;

  public static final int res7f140041 = 2132017217;

  public static final int res7f1400da = 2132017370;

  public static final int res7f140875 = 2132019317;

  public static final int res7f1408f7 = 2132019447;

  public static final int res7f140043 = 2132017219;

  public static final int res7f1400db = 2132017371;

  public static final int res7f140876 = 2132019318;

  public static final int res7f1408f9 = 2132019449;

  public static final int res7f140044 = 2132017220;

  public static final int res7f1400de = 2132017374;

  public static final int res7f140877 = 2132019319;

  public static final int res7f1408fb = 2132019451;

  public static final int res7f140045 = 2132017221;

  public static final int res7f1400df = 2132017375;

  public static final int res7f14087e = 2132019326;

  public static final int res7f1408fd = 2132019453;

  public static final int res7f140046 = 2132017222;

  public static final int res7f1400e5 = 2132017381;

  public static final int res7f14087f = 2132019327;

  public static final int res7f140900 = 2132019456;

  public static final int res7f14004b = 2132017227;

  public static final int res7f1400e6 = 2132017382;

  public static final int res7f140880 = 2132019328;

  public static final int res7f140907 = 2132019463;

  public static final int res7f14004c = 2132017228;

  public static final int res7f1400e7 = 2132017383;

  public static final int res7f140886 = 2132019334;

  public static final int res7f140908 = 2132019464;

  public static final int res7f14004d = 2132017229;

  public static final int res7f1400e8 = 2132017384;

  public static final int res7f14088e = 2132019342;

  public static final int res7f140909 = 2132019465;

  public static final int res7f14005d = 2132017245;

  public static final int res7f1400eb = 2132017387;

  public static final int res7f14088f = 2132019343;

  public static final int res7f14090a = 2132019466;

  public static final int res7f14005e = 2132017246;

  public static final int res7f1400ec = 2132017388;

  public static final int res7f140890 = 2132019344;

  /**
   * The top byte 0x7f is below 0x80, so every value stays positive within int, whose maximum is
   * 2147483647.
   */
  public static final int res7f14090b = 2132019467;
}
