/*
 * Maps names to integer resource ids for use across the app. The first group holds fixed literal
 * integers. The second copies fields of the generated R class: almost all are R.string entries,
 * plus one R.plurals entry. So most of these can be passed wherever a string resource id is
 * expected.
 */
package app.fax2;

import com.gartaza.fax852.R;

/**
 * Resource ids, each named after its hexadecimal value.
 */
public final class ResourceIds {
  /**
   * The literals below are plain numbers written into this class rather than read from R, so they
   * stay the same even if R is regenerated with different ids.
   */
  public static final int res7f14005f = 2132017247;

  public static final int res7f1400ed = 2132017389;

  public static final int res7f140891 = 2132019345;

  public static final int res7f14090e = 2132019470;

  public static final int res7f140060 = 2132017248;

  public static final int res7f1400ee = 2132017390;

  public static final int res7f140892 = 2132019346;

  public static final int res7f14090f = 2132019471;

  public static final int res7f140061 = 2132017249;

  public static final int res7f1400ef = 2132017391;

  public static final int res7f140893 = 2132019347;

  public static final int res7f140911 = 2132019473;

  public static final int res7f140062 = 2132017250;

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

  public static final int res7f140001 = 2132017153;

  public static final int res7f1400a4 = 2132017316;

  public static final int res7f140774 = 2132019060;

  public static final int res7f1408d8 = 2132019416;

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

  public static final int res7f14090b = 2132019467;

  /**
   * From here on, each constant copies an id from R, so it always matches the current build's
   * resource table; the field name usually equals the resource name.
   */
  public static final int accountDeleted = R.string.accountDeleted;
  public static final int accountRequiredError = R.string.accountRequiredError;
  public static final int addDocument = R.string.addDocument;
  public static final int addRecipient = R.string.addRecipient;
  public static final int addToFavoriteText = R.string.addToFavoriteText;
  public static final int apiLevelLabel = R.string.apiLevelLabel;
  public static final int appLanguageCode = R.string.appLanguageCode;
  /**
   * The field name differs from the resource name here, so search for app_name when looking for
   * this string in resource files.
   */
  public static final int appName = R.string.app_name;
  public static final int appVersionLabel = R.string.appVersionLabel;
  public static final int attachmentAlreadyExists = R.string.attachmentAlreadyExists;
  public static final int attachmentSizeExceeded = R.string.attachmentSizeExceeded;
  public static final int attachmentsHeader = R.string.attachmentsHeader;
  public static final int attachmentsTooLargeMessage = R.string.attachmentsTooLargeMessage;
  public static final int backupConfirmMessage = R.string.backupConfirmMessage;
  public static final int backupFailedMessage = R.string.backupFailedMessage;
  public static final int backupSuccessMessage = R.string.backupSuccessMessage;
  public static final int cancel = R.string.cancel;
  public static final int cancelButtonText = R.string.cancelButtonText;
  public static final int cancelConfirmMessage = R.string.cancelConfirmMessage;
  public static final int cancelOption = R.string.cancelOption;
  public static final int cancelledButtonText = R.string.cancelledButtonText;
  public static final int cancelledCountLabel = R.string.cancelledCountLabel;
  public static final int cancellingMessage = R.string.cancellingMessage;
  public static final int confirmDeleteAll = R.string.confirmDeleteAll;
  public static final int confirmMessage = R.string.confirmMessage;
  public static final int confirmSelectPendingJob = R.string.confirmSelectPendingJob;
  public static final int confirmText = R.string.confirmText;
  public static final int connectionFailedError = R.string.connectionFailedError;
  public static final int connectionTimeoutError = R.string.connectionTimeoutError;
  public static final int contactBody = R.string.contactBody;
  public static final int contactDialogTitle = R.string.contactDialogTitle;
  public static final int contactSubject = R.string.contactSubject;
  public static final int copy = R.string.copy;
  public static final int coverPageHeader = R.string.coverPageHeader;
  public static final int coverPageLabel = R.string.coverPageLabel;
  public static final int coverPageTitle = R.string.coverPageTitle;
  public static final int createDateLabel = R.string.createDateLabel;
  public static final int createFaxOption = R.string.createFaxOption;
  public static final int creatingUserMessage = R.string.creatingUserMessage;
  public static final int creditTypeLabelDefault = R.string.creditTypeLabelDefault;
  public static final int creditTypeLabelM = R.string.creditTypeLabelM;
  public static final int creditsFormat = R.string.creditsFormat;
  public static final int csvFormatExample = R.string.csvFormatExample;
  public static final int csvNameColumnHint = R.string.csvNameColumnHint;
  public static final int csvNumberColumnHint = R.string.csvNumberColumnHint;
  public static final int deleteAccountConfirm = R.string.deleteAccountConfirm;
  public static final int deleteActiveJobConfirmMessage = R.string.deleteActiveJobConfirmMessage;
  public static final int deleteConfirmMessage = R.string.deleteConfirmMessage;
  public static final int deleteText = R.string.deleteText;
  public static final int deletingAccount = R.string.deletingAccount;
  public static final int deviceLabel = R.string.deviceLabel;
  public static final int discard = R.string.discard;
  public static final int documentNameFormat = R.string.documentNameFormat;
  public static final int documentSizeFormat = R.string.documentSizeFormat;
  public static final int documentsHeader = R.string.documentsHeader;
  public static final int draftLabel = R.string.draftLabel;
  public static final int emailRequiredPrompt = R.string.emailRequiredPrompt;
  public static final int emptyFavoritesFormat = R.string.emptyFavoritesFormat;
  public static final int emptyListText = R.string.emptyListText;
  public static final int emptySearchText = R.string.emptySearchText;
  public static final int endTimeLabel = R.string.endTimeLabel;
  public static final int enterEmailTitle = R.string.enterEmailTitle;
  public static final int enterPassword = R.string.enterPassword;
  public static final int entriesFormat = R.string.entriesFormat;
  public static final int errorCountText = R.string.errorCountText;
  public static final int estimatedCompletionLabel = R.string.estimatedCompletionLabel;
  public static final int estimatedLabel = R.string.estimatedLabel;
  public static final int failedCountFormat = R.string.failedCountFormat;
  public static final int failedToUpdateEmail = R.string.failedToUpdateEmail;
  public static final int favoriteAddedMessage = R.string.favoriteAddedMessage;
  public static final int favoriteDialogMessage = R.string.favoriteDialogMessage;
  public static final int favoriteDialogTitle = R.string.favoriteDialogTitle;
  public static final int favoriteNameHint = R.string.favoriteNameHint;
  public static final int favoritesLabel = R.string.favoritesLabel;
  public static final int favouriteNameConfirm = R.string.favouriteNameConfirm;
  public static final int favouriteNameHint = R.string.favouriteNameHint;
  public static final int favouriteNameTitle = R.string.favouriteNameTitle;
  public static final int faxJobsTitle = R.string.faxJobsTitle;
  public static final int faxScheduled = R.string.faxScheduled;
  public static final int faxSentEstimate = R.string.faxSentEstimate;
  public static final int fileSizeExceeded = R.string.fileSizeExceeded;
  public static final int fileTooLargeFormat = R.string.fileTooLargeFormat;
  public static final int forceDownLoad = R.string.forceDownLoad;
  public static final int grantInSettings = R.string.grantInSettings;
  public static final int importCsv = R.string.importCsv;
  public static final int importDescriptionFormat = R.string.importDescriptionFormat;
  public static final int importHelpTitle = R.string.importHelpTitle;
  public static final int importProgressTitle = R.string.importProgressTitle;
  public static final int initUserFailedMessage = R.string.initUserFailedMessage;
  public static final int initUserStatus = R.string.initUserStatus;
  public static final int invalidEmail = R.string.invalidEmail;
  public static final int invalidFaxNumber = R.string.invalidFaxNumber;
  public static final int invalidNumberMessage = R.string.invalidNumberMessage;
  public static final int invalidNumberTitle = R.string.invalidNumberTitle;
  public static final int invalidRedeemCode = R.string.invalidRedeemCode;
  public static final int jobDetailsHeader = R.string.jobDetailsHeader;
  public static final int jobStatusUnknown = R.string.jobStatusUnknown;
  public static final int jobsDeletedMessage = R.string.jobsDeletedMessage;
  public static final int languageCode = R.string.languageCode;
  public static final int languageLabel = R.string.languageLabel;
  public static final int loadDataFailed = R.string.loadDataFailed;
  public static final int loadDataFailedMessage = R.string.loadDataFailedMessage;
  public static final int loadFailedMessage = R.string.loadFailedMessage;
  public static final int loadingData = R.string.loadingData;
  public static final int loadingMessage = R.string.loadingMessage;
  public static final int loginMessage = R.string.loginMessage;
  public static final int messagesDeleted = R.string.messagesDeleted;
  public static final int monthlyPlan = R.string.monthlyPlan;
  public static final int monthlyPlans = R.string.monthlyPlans;
  public static final int negativeButton = R.string.negativeButton;
  public static final int newFavoriteDefaultName = R.string.newFavoriteDefaultName;
  public static final int newFavoriteMessage = R.string.newFavoriteMessage;
  public static final int newFavoriteTitle = R.string.newFavoriteTitle;
  public static final int noAccount = R.string.noAccount;
  public static final int noAttachments = R.string.noAttachments;
  public static final int noBackupMessage = R.string.noBackupMessage;
  public static final int noImagesFound = R.string.noImagesFound;
  public static final int noMessages = R.string.noMessages;
  public static final int noRecipients = R.string.noRecipients;
  public static final int noSearchResults = R.string.noSearchResults;
  public static final int noSearchResultsText = R.string.noSearchResultsText;
  public static final int noSessionMessage = R.string.noSessionMessage;
  public static final int noText = R.string.noText;
  public static final int noUserMessage = R.string.noUserMessage;
  public static final int notNow = R.string.notNow;
  public static final int notScheduled = R.string.notScheduled;
  public static final int notificationChannelDescription = R.string.notificationChannelDescription;
  public static final int notificationChannelName = R.string.notificationChannelName;
  public static final int ok = R.string.ok;
  public static final int openSettings = R.string.openSettings;
  public static final int osVersionLabel = R.string.osVersionLabel;
  public static final int pagesFormat = R.string.pagesFormat;
  public static final int passwordDialogTitle = R.string.passwordDialogTitle;
  public static final int passwordHint = R.string.passwordHint;
  public static final int passwordPrompt = R.string.passwordPrompt;
  public static final int pdfProgressMessage = R.string.pdfProgressMessage;
  public static final int pendingCountLabel = R.string.pendingCountLabel;
  public static final int permissionCamera = R.string.permissionCamera;
  public static final int permissionContacts = R.string.permissionContacts;
  public static final int permissionDenied = R.string.permissionDenied;
  public static final int permissionDeniedMessage = R.string.permissionDeniedMessage;
  public static final int permissionInternet = R.string.permissionInternet;
  public static final int permissionReadStorage = R.string.permissionReadStorage;
  public static final int permissionWriteStorage = R.string.permissionWriteStorage;
  public static final int permissionsRequired = R.string.permissionsRequired;
  public static final int phoneNumberLabel = R.string.phoneNumberLabel;
  public static final int pleaseWait = R.string.pleaseWait;
  public static final int positiveButton = R.string.positiveButton;
  public static final int pricePerPage = R.string.pricePerPage;
  public static final int priceQueryErrorMessage = R.string.priceQueryErrorMessage;
  public static final int priceQueryProgressMessage = R.string.priceQueryProgressMessage;
  public static final int processing = R.string.processing;
  public static final int processingFiles = R.string.processingFiles;
  public static final int progressMessage = R.string.progressMessage;
  public static final int queuedCountText = R.string.queuedCountText;
  public static final int ratesTitle = R.string.ratesTitle;
  public static final int recipientAlreadyExists = R.string.recipientAlreadyExists;
  public static final int recipientCount = R.string.recipientCount;
  public static final int recipientsHeader = R.string.recipientsHeader;
  public static final int redeemSuccess = R.string.redeemSuccess;
  public static final int referenceNumberLabel = R.string.referenceNumberLabel;
  public static final int requestFailedMessage = R.string.requestFailedMessage;
  /**
   * resA0 and the other short names in this block (resD, resD1, the resLower fields, resV0, resV1,
   * resW1) point at resources whose names differ from the field name; go by the R reference on the
   * right.
   */
  public static final int resA0 = R.string.favoriteMemberCount;
  public static final int resAmountConfirmFormat = R.string.resAmountConfirmFormat;
  public static final int resAmountConfirmTitle = R.string.resAmountConfirmTitle;
  public static final int resBodyLabel = R.string.resBodyLabel;
  public static final int resCancel = R.string.resCancel;
  public static final int resCancelledLabel = R.string.resCancelledLabel;
  public static final int resCompletedOnHeader = R.string.resCompletedOnHeader;
  public static final int resConfirm = R.string.resConfirm;
  public static final int resCoverFileHeading = R.string.resCoverFileHeading;
  public static final int resCoverFileText = R.string.resCoverFileText;
  public static final int resCoverInfoFirstArg = R.string.resCoverInfoFirstArg;
  public static final int resCoverInfoFormat = R.string.resCoverInfoFormat;
  public static final int resCoverInfoHeading = R.string.resCoverInfoHeading;
  public static final int resCoverInfoSecondArg = R.string.resCoverInfoSecondArg;
  public static final int resCoverSecondHeading = R.string.resCoverSecondHeading;
  public static final int resCoverSecondText = R.string.resCoverSecondText;
  public static final int resCoverThirdHeading = R.string.resCoverThirdHeading;
  public static final int resCoverThirdText = R.string.resCoverThirdText;
  public static final int resCreatedLabel = R.string.resCreatedLabel;
  public static final int resD = R.string.favoritePriceQueryFailed;
  public static final int resD1 = R.string.favoriteRenameHint;
  public static final int resFailedLabel = R.string.resFailedLabel;
  public static final int resFinishedLabel = R.string.resFinishedLabel;
  public static final int resInputNegative = R.string.resInputNegative;
  public static final int resJobDetailsTitle = R.string.resJobDetailsTitle;
  public static final int resLanguageCode = R.string.resLanguageCode;
  public static final int resLowerD0 = R.string.deleteAllMembersConfirm;
  public static final int resLowerE1 = R.string.favoriteLoadingPrices;
  public static final int resLowerJ1 = R.string.emptyMembersFormat;
  public static final int resLowerK1 = R.string.searchNoMatchingNumbers;
  public static final int resLowerY0 = R.string.renameFavoriteTitle;
  public static final int resLowerZ0 = R.string.renameFavoriteMessage;
  public static final int resNo = R.string.resNo;
  public static final int resNotAvailable = R.string.resNotAvailable;
  public static final int resOk = R.string.resOk;
  public static final int resReasonHeader = R.string.resReasonHeader;
  public static final int resRecipientHeader = R.string.resRecipientHeader;
  public static final int resRecipientsTitle = R.string.resRecipientsTitle;
  public static final int resReferenceLabel = R.string.resReferenceLabel;
  public static final int resReportTitle = R.string.resReportTitle;
  public static final int resRetry = R.string.resRetry;
  public static final int resSenderLabel = R.string.resSenderLabel;
  public static final int resSentPagesHeader = R.string.resSentPagesHeader;
  public static final int resStatus = R.string.resStatus;
  public static final int resStatusCompleted = R.string.resStatusCompleted;
  public static final int resStatusProcessing = R.string.resStatusProcessing;
  public static final int resStatusQueueing = R.string.resStatusQueueing;
  public static final int resStatusScheduled = R.string.resStatusScheduled;
  public static final int resStatusSubmitError = R.string.resStatusSubmitError;
  public static final int resSubjectLabel = R.string.resSubjectLabel;
  public static final int resTitle = R.string.resTitle;
  /**
   * Unlike its neighbours, this id comes from R.plurals, so it must be resolved through
   * Resources.getQuantityString with a count rather than getString.
   */
  public static final int resUnsuccessfulCount = R.plurals.unsuccessfulCount;
  public static final int resV0 = R.string.selectedMembersFormat;
  public static final int resV1 = R.string.faxNumbersLabel;
  public static final int resW1 = R.string.membersDeleted;
  public static final int resWithoutCoverPageLabel = R.string.resWithoutCoverPageLabel;
  public static final int resYes = R.string.resYes;
  public static final int restoreFailedMessage = R.string.restoreFailedMessage;
  public static final int restoreSuccessMessage = R.string.restoreSuccessMessage;
  public static final int save = R.string.save;
  public static final int saveDraftPrompt = R.string.saveDraftPrompt;
  public static final int scheduleLabel = R.string.scheduleLabel;
  public static final int scheduleTimePassed = R.string.scheduleTimePassed;
  public static final int scheduleTitle = R.string.scheduleTitle;
  public static final int scheduledLabel = R.string.scheduledLabel;
  public static final int scheduledTime = R.string.scheduledTime;
  public static final int searchNoResults = R.string.searchNoResults;
  public static final int searchTitle = R.string.searchTitle;
  public static final int selectCsvFileTitle = R.string.selectCsvFileTitle;
  public static final int selectImageFiles = R.string.selectImageFiles;
  public static final int selectPdfFile = R.string.selectPdfFile;
  public static final int selectedCount = R.string.selectedCount;
  public static final int selectedCountTitle = R.string.selectedCountTitle;
  public static final int sendEmailTitle = R.string.sendEmailTitle;
  public static final int sendError = R.string.sendError;
  public static final int sendErrorDetail = R.string.sendErrorDetail;
  public static final int sendFailed = R.string.sendFailed;
  public static final int senderRequired = R.string.senderRequired;
  public static final int sentSuccessFormat = R.string.sentSuccessFormat;
  public static final int showDetailsOption = R.string.showDetailsOption;
  public static final int singleCountryMessage = R.string.singleCountryMessage;
  public static final int sizeFormat = R.string.sizeFormat;
  public static final int standardPlan = R.string.standardPlan;
  public static final int statusCancelled = R.string.statusCancelled;
  public static final int statusError = R.string.statusError;
  public static final int statusPending = R.string.statusPending;
  public static final int statusScheduled = R.string.statusScheduled;
  public static final int statusSending = R.string.statusSending;
  public static final int statusSent = R.string.statusSent;
  public static final int successCountText = R.string.successCountText;
  public static final int supportEmail = R.string.supportEmail;
  public static final int syncErrorMessage = R.string.syncErrorMessage;
  public static final int tooManyAttachmentsMessage = R.string.tooManyAttachmentsMessage;
  public static final int transferSuccessMessage = R.string.transferSuccessMessage;
  public static final int transmissionReportText = R.string.transmissionReportText;
  public static final int unfinishedJobsMessage = R.string.unfinishedJobsMessage;
  public static final int unknownHostMessage = R.string.unknownHostMessage;
  public static final int updateFailedRetry = R.string.updateFailedRetry;
  public static final int upgradeMessage = R.string.upgradeMessage;
  public static final int upgradeRequiredMessage = R.string.upgradeRequiredMessage;
  public static final int upgradeSuggestedMessage = R.string.upgradeSuggestedMessage;
  public static final int userIdLabel = R.string.userIdLabel;
  public static final int userInfoUpdateError = R.string.userInfoUpdateError;
  public static final int userInfoUpdateMessage = R.string.userInfoUpdateMessage;
  public static final int userMissingError = R.string.userMissingError;
  public static final int verifyingPurchase = R.string.verifyingPurchase;
  public static final int webviewToPdfMethodDefault = R.string.webviewToPdfMethodDefault;
  public static final int yesText = R.string.yesText;
  /**
   * These two refer to resources named in snake_case, unlike the camelCase resource names above.
   */
  public static final int driveRestoreTitle = R.string.drive_restore_title;
  public static final int driveRestoreConfirm = R.string.drive_restore_confirm;
}
