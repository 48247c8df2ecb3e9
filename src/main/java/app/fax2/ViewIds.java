package app.fax2;

/**
 * Literal view ids, not checked here. If no view in the inflated layout carries an id,
 * findViewById returns null for it.
 */
public final class ViewIds {
    public static final int viewIdA = 0x7f0a0104;
    public static final int viewIdA0 = 0x7f0a0340;
    public static final int viewIdB = 0x7f0a010b;
    /**
     * FaxDetailFragment.bindViews looks this up, and showItem writes the promo code into it.
     */
    public static final int secondaryTextId = 0x7f0a0341;
    public static final int viewIdC = 0x7f0a0116;
    /**
     * showItem writes the link label into this view.
     */
    public static final int primaryTextId = 0x7f0a0342;
    public static final int viewIdD = 0x7f0a0117;
    public static final int viewIdD0 = 0x7f0a0346;
    public static final int viewIdE = 0x7f0a0118;
    public static final int viewIdE0 = 0x7f0a034b;
    public static final int viewIdF = 0x7f0a0124;
    public static final int viewIdF0 = 0x7f0a0359;
    public static final int viewIdG = 0x7f0a0145;
    public static final int viewIdG0 = 0x7f0a035a;
    public static final int viewIdH = 0x7f0a0146;
    public static final int viewIdH0 = 0x7f0a035b;
    public static final int viewIdI = 0x7f0a0147;
    public static final int viewIdI0 = 0x7f0a035c;
    public static final int viewIdJ = 0x7f0a0155;
    public static final int viewIdJ0 = 0x7f0a035d;
    public static final int viewIdK = 0x7f0a0156;
    public static final int viewIdK0 = 0x7f0a0364;
    public static final int viewIdL = 0x7f0a015a;
    public static final int viewIdL0 = 0x7f0a0365;
    public static final int viewIdM = 0x7f0a015e;
    public static final int viewIdM0 = 0x7f0a0366;
    public static final int viewIdN = 0x7f0a015f;
    public static final int viewIdN0 = 0x7f0a0367;
    public static final int viewIdO = 0x7f0a016f;
    public static final int viewIdO0 = 0x7f0a0379;
    public static final int viewIdP = 0x7f0a0170;
    public static final int viewIdP0 = 0x7f0a0380;
    public static final int viewIdQ = 0x7f0a0171;
    public static final int viewIdQ0 = 0x7f0a0387;
    public static final int viewIdR = 0x7f0a0172;
    public static final int viewIdR0 = 0x7f0a0394;
    public static final int viewIdS = 0x7f0a0181;
    public static final int viewIdS0 = 0x7f0a0398;
    public static final int viewIdT = 0x7f0a0183;
    public static final int viewIdT0 = 0x7f0a039b;
    public static final int viewIdU = 0x7f0a0187;
    /**
     * bindViews sets a click listener on this view at once, so a missing view throws during s0.
     */
    public static final int shareButtonId = 0x7f0a03a0;
    public static final int viewIdV = 0x7f0a0188;
    public static final int viewIdV0 = 0x7f0a03aa;
    public static final int viewIdW = 0x7f0a0189;
    public static final int viewIdW0 = 0x7f0a03b3;
    public static final int viewIdX = 0x7f0a018a;
    public static final int viewIdX0 = 0x7f0a03be;
    public static final int viewIdY = 0x7f0a018c;
    public static final int viewIdY0 = 0x7f0a03c1;
    public static final int viewIdZ = 0x7f0a0192;
    public static final int viewIdZ0 = 0x7f0a03d9;
    public static final int viewIdLowerA = 0x7f0a0041;
    public static final int viewIdLowerA0 = 0x7f0a01a3;
    public static final int viewIdLowerA1 = 0x7f0a03dd;
    public static final int viewIdLowerB = 0x7f0a004c;
    public static final int viewIdLowerB0 = 0x7f0a01a4;
    public static final int viewIdLowerB1 = 0x7f0a03de;
    public static final int viewIdLowerC = 0x7f0a004d;
    public static final int viewIdLowerC0 = 0x7f0a01a5;
    public static final int viewIdLowerC1 = 0x7f0a03e2;
    public static final int viewIdLowerD = 0x7f0a004e;
    public static final int viewIdLowerD0 = 0x7f0a01d3;
    /**
     * Like the share button, a missing view throws as soon as bindViews runs.
     */
    public static final int openLinkButtonId = 0x7f0a03f2;
    public static final int viewIdLowerE = 0x7f0a0050;
    public static final int viewIdLowerE0 = 0x7f0a01d6;
    public static final int viewIdLowerE1 = 0x7f0a0406;
    public static final int viewIdLowerF = 0x7f0a0051;
    public static final int viewIdLowerF0 = 0x7f0a01db;
    public static final int viewIdLowerF1 = 0x7f0a0416;
    public static final int viewIdLowerG = 0x7f0a0056;
    public static final int viewIdLowerG0 = 0x7f0a01dd;
    public static final int viewIdLowerG1 = 0x7f0a041c;
    public static final int viewIdLowerH = 0x7f0a0057;
    public static final int viewIdLowerH0 = 0x7f0a01de;
    public static final int viewIdLowerH1 = 0x7f0a0425;
    public static final int viewIdLowerI = 0x7f0a0058;
    public static final int viewIdLowerI0 = 0x7f0a01e6;
    public static final int viewIdLowerI1 = 0x7f0a042f;
    public static final int viewIdLowerJ = 0x7f0a0059;
    public static final int viewIdLowerJ0 = 0x7f0a01eb;
    public static final int viewIdLowerJ1 = 0x7f0a0430;
    public static final int viewIdLowerK = 0x7f0a005c;
    public static final int viewIdLowerK0 = 0x7f0a01ef;
    public static final int viewIdLowerK1 = 0x7f0a0431;
    public static final int viewIdLowerL = 0x7f0a005f;
    public static final int viewIdLowerL0 = 0x7f0a0202;
    public static final int viewIdLowerL1 = 0x7f0a044f;
    public static final int viewIdLowerM = 0x7f0a0060;
    public static final int viewIdLowerM0 = 0x7f0a0203;
    public static final int viewIdLowerM1 = 0x7f0a045b;
    public static final int viewIdLowerN = 0x7f0a0062;
    public static final int viewIdLowerN0 = 0x7f0a0237;
    public static final int viewIdLowerN1 = 0x7f0a0468;
    public static final int viewIdLowerO = 0x7f0a0063;
    public static final int viewIdLowerO0 = 0x7f0a0239;
    public static final int viewIdLowerP = 0x7f0a0064;
    public static final int viewIdLowerP0 = 0x7f0a023b;
    public static final int viewIdLowerQ = 0x7f0a006b;
    public static final int viewIdLowerQ0 = 0x7f0a023c;
    public static final int viewIdLowerR = 0x7f0a0092;
    public static final int viewIdLowerR0 = 0x7f0a0266;
    public static final int viewIdLowerS = 0x7f0a00dc;
    public static final int viewIdLowerS0 = 0x7f0a027d;
    public static final int viewIdLowerT = 0x7f0a00f0;
    public static final int viewIdLowerT0 = 0x7f0a02d3;
    public static final int viewIdLowerU = 0x7f0a00f3;
    public static final int viewIdLowerU0 = 0x7f0a030e;
    public static final int viewIdLowerV = 0x7f0a00f4;
    public static final int viewIdLowerV0 = 0x7f0a0320;
    public static final int viewIdLowerW = 0x7f0a00f8;
    public static final int viewIdLowerW0 = 0x7f0a0321;
    public static final int viewIdLowerX = 0x7f0a00f9;
    public static final int viewIdLowerX0 = 0x7f0a0322;
    public static final int viewIdLowerY = 0x7f0a00fe;
    public static final int viewIdLowerY0 = 0x7f0a0333;
    public static final int viewIdLowerZ = 0x7f0a0101;
    public static final int viewIdLowerZ0 = 0x7f0a0338;
}
