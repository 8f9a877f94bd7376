/*
 * Holds the client's player-facing Vietnamese text as public static fields that any class can read
 * or reassign. Fields come in two kinds: bare declarations that get their values only from loadVN,
 * and fields with initializers, which loadVN never writes. Java runs static initializers in
 * textual order, so the static block calls loadVN before the initialized fields further down are
 * set. Several arrays are read by position, and some pairs of fields or arrays hold the same
 * words, so an edit to one often needs the matching edit in the other.
 */
package com.tgame.model;

/**
 * The game's Vietnamese UI text. The static block fills every field when the class loads, so the
 * first frames (which run before the launcher calls loadVN()) already have it; loadVN() sets the
 * same values again. "#" in a template is the place Utlis.replaceAll fills in.
 * To add a text: declare the field and assign it in loadVN().
 */
public class Caption {
    // buttons and common words
    public static String closeLabel;
    public static String confirmLabel;
    public static String cancelLabel;
    public static String confirmText;
    public static String waitingMessage;

    // rank-gated and grouped function menus (LangLa_ChoiceDialog)
    public static String rankRequired;
    /**
     * loadVN gives rankOneOptions, rankTwoOptions and rankThreeOptions two entries each and
     * rankFiveOptions nine. Each rank number is written into the text itself rather than filled in
     * from rankRequired's #, so renumbering a rank means editing these strings by hand.
     */
    public static String[] rankOneOptions;
    public static String[] rankTwoOptions;
    public static String[] rankThreeOptions;
    public static String[] rankFiveOptions;
    public static String[] functionOptions;
    public static String groupEightTitle;
    /**
     * In loadVN, groupEightOptions and elementOptions get five entries and elementExtraOptions
     * gets four; each array's length is set only by its literal in loadVN.
     */
    public static String[] groupEightOptions;
    public static String elementTitle;
    public static String[] elementOptions;
    public static String elementExtraTitle;
    public static String[] elementExtraOptions;
    public static String accountPanelName;
    public static String textPanelTitle;
    public static String textPanelPrompt;
    /**
     * The # in nameTemplate takes a sender's name: with "Lan" it reads "Người gửi: Lan".
     */
    public static String nameTemplate;
    public static String sendLabel;

    // the chat panel's channel list (LangLa_Form.createMenuPanel), by channel: icons 496 + i, entry 7 = 881, entry 8 = 497
    public static String[] menuCaptions;
    /**
     * Entry 7 of menuCaptions is "Giao dịch" and entry 8 is "Loa", the two channels these two
     * notices name. Renaming either channel means editing its notice as well.
     */
    public static String optionSevenNotice;
    public static String optionEightNotice;

    // lucky wheel
    public static String[] wheelTexts;
    /**
     * The wheel's three stage labels are read by stage number 0, 1 and 2. Stage 0 holds the same
     * word, "Quay", as wheelTexts[1].
     */
    public static String wheelStage0Label;
    public static String wheelStage1Label;
    public static String wheelStage2Label;
    public static String goldPrefix;
    public static String classPrefix;
    public static String countPrefix;
    public static String itemSlotCaption;

    // skills (LangLa_TextDialog)
    public static String notEnoughMoneyMessage;
    /**
     * The # in learnSkillConfirmMessage takes the skill's price in silver: with 2000 it ends
     * "...với giá 2000 bạc không?".
     */
    public static String learnSkillConfirmMessage;
    public static String levelTooLowMessage;

    // activity HUD (LangLa_widgetGroup)
    public static String eventCountdownPrefix;
    public static String countdownPrefix;
    public static String elapsedPrefix;
    public static String progressPrefix;
    public static String scorePrefix;
    /**
     * timedEventSeparator is ": ", with a trailing space, so whatever is joined after it is set
     * off by a single space.
     */
    public static String timedEventSeparator;

    /** Element (hệ) names, indexed by element id - 1. */
    public static String[] elementNames;

    // combat: floating texts (LangLa_FloatingText, by type) and the monster info popup (LangLa_MobInfoPopup)
    public static String floatPrefix6;
    public static String floatPrefix7;
    public static String floatPrefix8;
    public static String floatPrefix9;
    public static String floatPrefix10;
    public static String floatPrefix12;
    public static String floatText2;
    public static String floatText14;
    public static String levelLabel;
    public static String elementLabel;
    /** Monster stat labels: stats[0] is statNames[0], stats[1..14] are statNames[2..15]. */
    public static String[] statNames;
    /** stats[15..20] are extraStatNames[0..5], stats[21..25] extraStatNames[7..11] (10 and 11 get an element name). */
    public static String[] extraStatNames;

    // settings dialogs (LangLa_SettingDialog, LangLa_ZoomSettingDialog)
    public static String soundLabel;
    public static String musicLabel;
    public static String[] dialogTitles;
    public static String zoomSettingTitle;
    public static String zoomSettingHeader;
    public static String zoomSettingNote;
    public static String zoomSizeSmall;
    public static String zoomSizeMedium;
    public static String zoomSizeLarge;
    public static String zoomSizeLargest;
    /**
     * loadVN gives zoomHints four entries to go with the four size labels above, smallest to
     * largest; zoomHints[0] is the default hint.
     */
    public static String[] zoomHints;
    /**
     * In highResTexts, [0] is the option's label, [1] the confirm shown when turning it off and
     * [2] the confirm shown when turning it on; both confirms warn that data will be reloaded.
     */
    public static String[] highResTexts;
    public static String extraOptionLabel;
    public static String zoomChangeConfirm;

    // chat panel (LangLa_ChatPanel, LangLa_ChannelSettings) and voice messages (LangLa_VoiceRecorder)
    public static String chatTitle;
    /** The five chat tabs; tabs 1 to 4 speak on channels 6, 4, 5 and 3 (tab 1 lists lines by sender). */
    public static String[] chatTabNames;
    /**
     * The two auto-attack texts below actually hold the messages for turning auto-scroll to new
     * chat lines on and off.
     */
    public static String chatColorExpiredText;
    public static String autoAttackOnText;
    public static String autoAttackOffText;
    public static String chatChannels;
    public static String otherSettings;
    public static String defaultSettings;
    /** 0 to 7: the chat channels shown; 8 to 13: config flags 20, 16, 21, 1, 22, 0. */
    public static String[] channelOptions;
    public static String voiceTooShort;
    public static String voiceRecordError;
    /** LangLa_ChatInputDialog: the name its text box asks for (GameSrc.sendGuildChat takes a player's name). */
    public static String chatInputLabel;
    // NPC and server prompts, leaving or respawning
    public static String[] optionLabels;
    /**
     * optionPrompt goes with the two-entry optionLabels, "Đồng ý" then "Từ chối", so index 0
     * accepts and index 1 declines.
     */
    public static String optionPrompt;
    public static String noticeTitle;
    public static String inputTitle;
    public static String inputPrompt;
    public static String inputConfirm;
    public static String inputHint;
    public static String enterTextPrompt;
    public static String send;
    public static String sendFailed;
    public static String leaveDialogTitle;
    public static String[] leaveOptions;
    public static String leaveSpecialMap;
    public static String confirmLeaveText;
    public static String chatTextPrefix;
    public static String chatTextSuffix;
    public static String noChatText;
    public static String leaveHint;
    /**
     * loadVN gives functionMenuLabels twelve entries, with "Đăng nhập lại" and "Thoát" as the last
     * two. A label added or moved here shifts the position of every label after it.
     */
    public static String[] functionMenuLabels;

    // version check, loading and the login screen
    public static String checkVersionFailed;
    public static String loadingText;
    public static String loginText;
    public static String loginTitle;
    public static String selectServerTitle;
    /**
     * The # in autoLoginCountdown takes a number of seconds: with 5 it reads "...sau 5 giây".
     */
    public static String autoLoginCountdown;
    public static String[] menuLabels;
    public static String notice;
    public static String noNetwork;
    public static String[] accountLabels;
    public static String passwordLabel;
    public static String infoTitle;
    public static String infoText;
    public static String supportTitle;
    public static String supportText;
    public static String startupTitle;
    public static String startupGuide;
    public static String okLabel;
    public static String enterAccount;
    public static String connectFailed;
    public static String accountDialogTitle;
    public static String accountLabel;
    public static String defaultFieldLabel;
    /**
     * loadVN gives fieldLabels three entries, account, password and another server, while
     * accountLabels has only one entry.
     */
    public static String[] fieldLabels;
    // the login dialogs (LangLa_LoginDialog, LangLa_CredentialsDialog, LangLa_SavedAccountDialog)
    public static String serverLabel;
    public static String credentialsDialogTitle;
    public static String credentialsHint;
    public static String deleteText;
    public static String savedAccountsTitle;

    // the server dialog (LangLa_ServerSelect, LangLa_ServerPing)
    public static String serverListTitle;
    public static String serverGroupRecent;
    /** Upper-case server tags; [0] marks the saved servers. */
    public static String[] serverTags;
    public static String statusOnline;
    public static String statusOffline;

    // the character list (SelectCharScreen): classNames by create slot 0-10, classDescriptions by
    // class 0-5 (slots 0-4 and 5-9 share a class, slot 10 is class 5); the Alt texts in DataCenter.altMode
    public static String[] classNames;
    /**
     * classNamesAlt runs in parallel with classNames, eleven create slots each, and
     * classDescriptionsAlt parallels classDescriptions with six classes. Adding a slot or class
     * means extending both arrays of the pair.
     */
    public static String[] classNamesAlt;
    public static String[] classDescriptions;
    public static String[] classDescriptionsAlt;
    public static String createChar;
    public static String back;
    public static String enterName;
    public static String exitMessage;
    public static String logoutMessage;
    public static String slotsFull;
    public static String levelPrefix;
    public static String emptySlot;
    /**
     * The companion-panel texts are declared together on one line but are still bare fields, so
     * each one gets its value only from the assignments in loadVN.
     */
    public static String bdhTitle, bdhRefresh, bdhSummon, bdhRecall, bdhDissolve, bdhDissolveTitle, bdhDissolveConfirm, bdhNoMate, bdhTooFast;

    // the help panel LangLa_InfoPanel by type code (220, 289-300, each 289-300 with a tier note);
    // the first commit holds none of these texts, so they only name the entry
    public static String infoText220;
    public static String infoNote220;
    public static String infoText289;
    public static String infoText290;
    public static String infoText291;
    public static String infoText292;
    public static String infoText293;
    public static String infoText294;
    public static String infoText295;
    public static String infoText296;
    public static String infoText297;
    public static String infoText298;
    public static String infoText299;
    public static String infoText300;
    /**
     * The three tier notes have no line break of their own; they rely on the break that ends each
     * infoText entry.
     */
    public static String tierOneNote;
    public static String tierTwoNote;
    public static String tierThreeNote;

    // timed actions and events (LangLa_EffectInfo, LangLa_EventTimeInfo, LangLa_EventInfo)
    /** The buff popup's lines: its whole time, and the time left. */
    public static String[] effectTimeLabels;
    public static String eventTimeLabel;
    public static String extraTimeLabel;
    /**
     * eventInfoFirst, eventInfoSecond and eventInfoThird are one sentence split over three lines,
     * so a rewording has to rebalance all three.
     */
    public static String eventInfoFirst;
    public static String eventInfoSecond;
    public static String eventInfoThird;
    public static String startTimePrefix;
    public static String endTimePrefix;
    /** The faction top list (LangLa_dC3Top). */
    public static String topTitle;
    public static String rankHeader;
    public static String nameHeader;
    /** The activity schedule (LangLa_Schedule): its tab, the days from Monday, its notices. */
    public static String[] scheduleTabs;
    /**
     * dayNames has seven entries starting on Monday: index 0 is "Thứ 2" and index 6 is "Chủ nhật".
     */
    public static String[] dayNames;
    public static String noClassNotice;
    public static String unavailableNotice;
    public static String fishingClosedNotice;
    public static String[] destinationNames;
    public static String goToConfirm;
    public static String alreadyInEventMap;
    public static String alreadyInMap;
    // settings (the settings menu of LangLa_ChoiceDialog 900-906, SettingsTab, KeyBindConflictDialog)
    public static String[] settingsMenuOptions;
    /**
     * loadVN gives targetActionLabels ten entries, from "Chat riêng" at 0 to "Chặn chat" at 9, and
     * gives settingsMenuOptions five.
     */
    public static String[] targetActionLabels;
    // the ranking (LangLa_RankingScreen)
    public static String rankingTitle;
    public static String[] rankTabs;
    public static String[] rankFilters;
    public static String valueHeader;
    public static String classHeader;
    public static String infoHeader;
    public static String groupInfoHeader;
    public static String groupCountHeader;
    public static String groupProgressHeader;
    public static String groupNameHeader;
    public static String chatOption;
    public static String guildChatOption;
    public static String privateChatOption;
    public static String onlineText;
    public static String offlineText;
    // the player list (LangLa_PlayerListDialog)
    public static String playerListTitle;
    public static String[] playerListTabs;
    public static String[] playerListFilters;
    public static String rankColumn;
    public static String nameColumn;
    public static String valueColumn;
    public static String infoColumn;
    public static String typeSixLabel;
    public static String typeSevenLabel;
    public static String sendChatOption;
    public static String viewInfoOption;
    public static String openChatOption;
    public static String keyBindTitle;
    /**
     * keySlotNames is built in loadVN to a length of valvonix.KeyBindings.COUNT rather than from a
     * literal, so its size follows that constant.
     */
    public static String[] keySlotNames;
    public static String autoTrainLabel;
    public static String logoutLabel;
    public static String exitLabel;
    // money prompts
    public static String buttonAccept;
    public static String nameLabel;
    public static String feeLabel;
    public static String amountLabel;
    public static String noticeButton;
    public static String amountNotice;
    public static String[] currencyNames;
    public static String goldButton;
    // items
    public static String quantityTitle, useItemTitle, invalidAmountText, itemSelectConfirm, itemSelectClear, itemSelectTitle;
    /**
     * These slot-name arrays are bare fields filled in loadVN; equipTabLabels ends up as the same
     * array object as equipSetNames.
     */
    public static String[] equipSetNames, equipTabLabels, leftSlotNames, rightSlotNames, bottomSlotNames, extraSlotNames, equipTabs;
    public static String bagTitle, shopText, actionPrefix, bagCapacity, itemBoxTab, sort, sortConfirm, transfer, boxCapacity;
    public static String[] silverNames, goldNames, upperMoneyNames, lowerMoneyNames, itemActionLabels;
    public static String goldDialogTitle;
    public static String goldAmountLabel;
    public static String goldOwnedLabel;
    public static String goldUnit;
    public static String[] exchangeOptions;
    public static String exchangeConfirm;
    public static String exchangeHeader;
    public static String exchangeAmountLabel;
    public static String exchangeOptionLabel;
    public static String exchangeRateLabel;
    public static String exchangeBalanceLabel;
    public static String currencySuffix;
    public static String exchangeTotalLabel;
    public static String exchangeTotalPrefix;
    public static String exchangeExtraPrefix;
    public static String exchangeExtraSuffix;
    // mail
    public static String mailTitle, selectAll, deleteButton, deleteReadButton, writeButton, serverRequestButton,
            serverRequestConfirm, expiresIn, protectedLabel, totalPrefix, mailUnit, protectedSelected,
            nothingToDelete, confirmDelete, confirmDeleteRead, detail, delete, receive, thuSender, thuTitle, thuAttachments,
            thuHasAttachments, thuConfirmDelete, mailboxTabLabel, sendMailTitle, nameBoxHint, titleBoxHint,
            noteBoxHint, cancelButtonLabel, sendButtonLabel, subjectLabel, titleLabel, noteLabel, itemLabel,
            defaultName, emptyNameMessage, emptyTitleMessage, selectItemHint, choiceTitle, attachLabel;
    // shops, trade
    public static String priceLabel;
    public static String quantityLabel;
    public static String totalLabel;
    public static String balanceLabel;
    public static String buyText;
    public static String closeText;
    public static String notEnoughText;
    public static String notEnough;
    public static String eventPointLabel;
    /**
     * loadVN gives shopTabsPair two tabs, shopTabsFive, shopTabsSpecial and shopTabsMixed five
     * each, and shopTabs four.
     */
    public static String[] shopTabsPair;
    public static String[] shopTabsFive;
    public static String[] shopTabsSpecial;
    public static String[] shopTabsMixed;
    public static String[] shopTabs;
    public static String shopTitle;
    public static String[] saleLabels;
    public static String noItems;
    public static String fromLabel;
    public static String toLabel;
    public static String tradeTitle;
    public static String tradeLock;
    public static String tradeBagButton;
    public static String tradeCountdown;
    public static String tradeConfirm;
    public static String amountPrompt;
    public static String invalidAmount;
    public static String notEnoughSilver;
    public static String[] chatLineActions;
    public static String[] tradeItemActions;
    public static String bagTabLabel;

    static {
        // Because this runs before the initialized fields declared below it, a field that both had
        // an initializer there and was assigned in loadVN would be reset to the literal once class
        // loading finished. That reset only lasts until the next explicit loadVN call.
        loadVN();
    }

    /** Sets the Vietnamese text; runs when the class loads, and again when the launcher calls it. */

    // the item workshop: upgrade, dismantle, sockets, gems, transfer, craft, submitting
    public static String frameTitle = "Thợ rèn";
    public static String sourceLabel = "Vật phẩm";
    public static String resultLabel = "Kết quả";
    public static String actionLabel = "Thực hiện";
    public static String noItemMessage = "Chưa đặt vật phẩm.";
    public static String busyMessage = "Đang thực hiện, hãy chờ.";
    public static String putInLabel = "Đặt vào";
    public static String takeOutLabel = "Lấy ra";
    public static String slotsFullMessage = "Không còn ô trống.";
    /** The workshop's tab titles: 3 dismantle, 6 remove gems, 8 sockets. */
    public static String[] tabTitles = { "Nâng cấp", "Cường hóa", "Khảm ngọc", "Phân rã", "Chuyển cấp", "Ghép đá", "Tháo ngọc", "Tinh luyện", "Đục lỗ" };
    public static String[] slotLabels = { "Vật phẩm" };
    public static String upgradeTab = "Nâng cấp";
    public static String upgradeItem = "Trang bị";
    public static String upgradeResult = "Kết quả";
    public static String upgradeButton = "Nâng cấp";
    public static String upgradeNeed = "Cần: ";
    public static String upgradeCostTitle = "Chi phí:";
    /**
     * Both cost templates use #: with 3 the material line reads "3 " and with 20000 the money line
     * reads "20000 bạc".
     */
    public static String upgradeMaterialCost = "# ";
    public static String upgradeMoneyCost = "# bạc";
    public static String upgradeNotice = "Nâng cấp xong: ";
    /**
     * materialLabels holds two identical entries, one for each material slot position.
     */
    public static String[] materialLabels = { "NL", "NL" };
    public static String dismantleTitle = "Phân rã trang bị, nhận lại đá";
    public static String dismantleCostLabel = "Phí:";
    /**
     * The two dismantleNotes are one sentence split over two lines, read in order: a third of the
     * enhancement points comes back and the item drops to level 0.
     */
    public static String[] dismantleNotes = { "Nhận lại 1/3 điểm cường hóa,", "trang bị về cấp 0." };
    public static String dismantleConfirm = "Phân rã trang bị này?";
    public static String dismantleEmptyMessage = "Hãy chọn trang bị cần phân rã.";
    public static String socketTitle = "Đục lỗ vật phẩm";
    public static String socketHint = "Đặt vật phẩm có cấp vào ô";
    public static String socketWaitingText = "Đang đục lỗ...";
    public static String socketConfirm = "Đục lỗ vật phẩm này?";
    public static String socketEmptyMessage = "Hãy chọn vật phẩm cần đục lỗ.";
    public static String gemRemoveTitle = "Tháo ngọc khỏi trang bị";
    /**
     * The # in gemRemoveConfirm takes the fee: with 50000 it reads "Tháo ngọc đã chọn, phí 50000
     * bạc?".
     */
    public static String gemRemoveConfirm = "Tháo ngọc đã chọn, phí # bạc?";
    public static String gemRemoveEmptyMessage = "Hãy chọn trang bị có ngọc.";
    public static String allOption = "Tất cả";
    /**
     * amountPrefix and amountSuffix frame a number, so "Phí: " + 1200 + " bạc" gives "Phí: 1200
     * bạc".
     */
    public static String amountPrefix = "Phí: ";
    public static String amountSuffix = " bạc";
    public static String equipment = "Trang bị";
    public static String stone = "Đá";
    public static String transferHeading = "Chuyển cấp cường hóa sang trang bị khác";
    public static String chooseSourceHint = "Chọn trang bị nguồn trong hành trang";
    public static String chooseTargetHint = "Chọn trang bị nhận trong hành trang";
    public static String chooseStoneHint = "Chọn đá trong hành trang";
    /**
     * transferHintLine1 and transferHintLine2 are one sentence across two lines, as are
     * transferDoneLine1 and transferDoneLine2 below.
     */
    public static String transferHintLine1 = "Trang bị nhận cùng loại, cấp yêu cầu";
    public static String transferHintLine2 = "không thấp hơn trang bị nguồn.";
    public static String transferDoneLine1 = "Đã chuyển cấp xong.";
    public static String transferDoneLine2 = "Đổi thẻ để chuyển tiếp.";
    public static String transferAlreadyDone = "Đã chuyển cấp, hãy đổi thẻ.";
    public static String transferMissingItems = "Cần đủ trang bị nguồn, trang bị nhận và đá.";
    public static String transferTypeMismatch = "Hai trang bị phải cùng loại.";
    public static String transferLevelMismatch = "Trang bị nhận phải có cấp yêu cầu không thấp hơn.";
    /**
     * The +14 and +10 thresholds are written into these texts and not filled in, so a change to
     * either threshold means editing the string.
     */
    public static String transferNeedsTopStone = "Trên +14 cần đá cấp cao nhất.";
    public static String transferNeedsHighStone = "Trên +10 cần đá cao cấp.";
    public static String transferConfirm = "Chuyển cấp sang trang bị nhận?";
    // The gem inlay screen (LangLa_GemInlayScreen).
    public static String inlayHeader = "Khảm ngọc vào trang bị", inlayLabel = "Khảm", expandSlotsButtonLabel = "Mở dòng", autoFillButtonLabel = "Tự đặt";
    /**
     * extraSlotsText, maxOptionsText and expandSlotsConfirmText each take a number in place of #;
     * with 2, extraSlotsText reads "Đã mở thêm 2 dòng".
     */
    public static String extraSlotsText = "Đã mở thêm # dòng", maxOptionsText = "Tối đa # dòng thuộc tính", maxLevelText = "đã đạt cấp tối đa", levelText = "cấp";
    public static String requiredPrefix = "Cần", requiredSuffix = "viên ngọc", currentLevelPrefix = "Cấp hiện tại: ", excessGemsText = "Ngọc thừa sẽ mất";
    public static String highLevelNote = "Ngọc cấp cao khó khảm", inlayBlockedText = "Không khảm được ngọc này", expandSlotsConfirmText = "Mở thêm dòng, phí # vàng?";
    public static String maxSlotsMessage = "Đã mở tối đa dòng.", emptySlotMessage = "Hãy đặt trang bị cần khảm.", missingMaterialsMessage = "Thiếu trang bị hoặc ngọc.";
    public static String[] gridCellLabels = { "", "", "Ngọc", "Ngọc" };
    public static String tabTitle = "Hành trang";
    /**
     * itemSubmitTitle is a one-entry array, unlike the plain String titles around it.
     */
    public static String[] itemSubmitTitle = { "Nộp vật phẩm" };
    public static String itemSubmitGuide = "Đặt trang bị cần nộp vào ô";
    // refine an option (LangLa_ItemOptionScreen)
    public static String optionTab = "Tinh luyện", itemTab = "Vật phẩm", removeLabel = "Hủy", catalystLabel = "Đá",
            catalystSlotLabel = "Đá", selectItemText = "Đặt vật phẩm và đá tinh luyện vào ô", waitingText = "Đang tinh luyện...",
            hintTop = "Chọn chỉ số cần tinh luyện,", hintMiddle = "mỗi lần tốn 1 đá tinh luyện", hintBottom = "và 500000 bạc.",
            confirmUpgradeText = "Tinh luyện chỉ số đã chọn?";
    public static String[] defaultOptionList = { "Chỉ số" };
    public static String costFormat = "Phí: # bạc";
    public static String itemSubmitWarning = "Vật phẩm đã nộp không lấy lại được.";
    /**
     * The four submitGuide lines are read in order as one instruction: what to submit, where to
     * place it, press Xác nhận, and the item is taken.
     */
    public static String submitGuideLine1 = "Nộp vật phẩm nhiệm vụ:";
    public static String submitGuideLine2 = "đặt vật phẩm vào các ô";
    public static String submitGuideLine3 = "rồi bấm Xác nhận.";
    public static String submitGuideLine4 = "Vật phẩm sẽ bị thu lại.";

    /**
     * Each call builds new array objects for every array field it sets. A second call therefore
     * replaces the arrays, and any holder of an earlier array reference keeps the old contents. It
     * also reads valvonix.KeyBindings.COUNT, which initializes that class first if needed.
     */
    public static void loadVN() {
        // buttons and common words
        closeLabel = "Đóng";
        confirmLabel = "Xác nhận";
        cancelLabel = "Hủy";
        confirmText = "Bạn có chắc chắn muốn thực hiện?";
        waitingMessage = "Vui lòng chờ...";
        // version check, loading and the login screen
        checkVersionFailed = "Không tải được dữ liệu cập nhật. Thử lại?";
        loadingText = "Đang tải dữ liệu... ";
        loginText = "Đăng nhập";
        loginTitle = "Đăng nhập";
        selectServerTitle = "Chọn máy chủ";
        // The # in autoLoginCountdown is replaced with the seconds left, so with 3 it reads "Tự
        // động đăng nhập lại sau 3 giây".
        autoLoginCountdown = "Tự động đăng nhập lại sau # giây";
        // menuLabels holds five entries, with "Thoát" at index 3 and "Hỗ trợ" at 4; the info and
        // support texts below pair with indexes 2 and 4 by wording.
        menuLabels = new String[] { "Tài khoản", "Cài đặt", "Thông tin", "Thoát", "Hỗ trợ" };
        notice = "Chúc bạn chơi game vui vẻ";
        noNetwork = "Không có kết nối mạng";
        accountLabels = new String[] { "Tài khoản" };
        passwordLabel = "Mật khẩu";
        infoTitle = "Thông tin";
        infoText = "Phiên bản máy tính của trò chơi.";
        supportTitle = "Hỗ trợ";
        supportText = "Liên hệ ban quản trị trò chơi để được hỗ trợ.";
        okLabel = "Đồng ý";
        enterAccount = "Hãy nhập tài khoản";
        connectFailed = "Không kết nối được máy chủ";
        accountDialogTitle = "Tài khoản máy chủ";
        accountLabel = "Tài khoản";
        defaultFieldLabel = "Máy chủ";
        fieldLabels = new String[] { "Tài khoản", "Mật khẩu", "Máy chủ khác" };
        serverLabel = "Máy chủ";
        credentialsDialogTitle = "Xác thực tài khoản";
        credentialsHint = "Nhập tài khoản và mật khẩu";
        deleteText = "Xóa";
        savedAccountsTitle = "Tài khoản đã lưu";
        startupTitle = "Hướng dẫn";
        startupGuide = "Chọn máy chủ, nhập tài khoản và mật khẩu rồi bấm Đăng nhập. Có thể ẩn hướng dẫn này trong phần cài đặt.";
        // the character list (SelectCharScreen)
        classNames = new String[] { "Kiếm - Nam", "Đao - Nam", "Kunai - Nam", "Tiêu - Nam", "Cung - Nam",
            "Kiếm - Nữ", "Đao - Nữ", "Kunai - Nữ", "Tiêu - Nữ", "Cung - Nữ", "Quạt" };
        // Slot 7 of classNamesAlt is "Nhẫn giả Kunai (Nữ)", matching classNames[7], "Kunai - Nữ";
        // the two arrays must stay the same length and order.
        classNamesAlt = new String[] { "Kiếm sĩ (Nam)", "Đao khách (Nam)", "Nhẫn giả Kunai (Nam)",
            "Nhẫn giả Tiêu (Nam)", "Cung thủ (Nam)", "Kiếm sĩ (Nữ)", "Đao khách (Nữ)",
            "Nhẫn giả Kunai (Nữ)", "Nhẫn giả Tiêu (Nữ)", "Cung thủ (Nữ)", "Nhẫn giả Quạt" };
        // classDescriptions has six entries, one per class. Create slot 7 falls in the 5-9 group,
        // so it maps to class 2, the Kunai text, and slot 10 maps to class 5, the fan text.
        classDescriptions = new String[] {
            "Hệ Kiếm: cận chiến, sát thương cao và ổn định. Phù hợp với người mới chơi.",
            "Hệ Đao: cận chiến, nhiều máu và phòng thủ cao, chịu đòn tốt.",
            "Hệ Kunai: đánh nhanh, tỉ lệ chí mạng cao, linh hoạt ở cự ly gần.",
            "Hệ Tiêu: tấn công từ xa, làm chậm và khống chế đối thủ.",
            "Hệ Cung: tầm đánh xa nhất, sát thương dồn theo từng đợt.",
            "Hệ Quạt: dùng gió hỗ trợ đồng đội và gây sát thương diện rộng." };
        classDescriptionsAlt = new String[] { "Cận chiến, sát thương ổn định.", "Cận chiến, chịu đòn tốt.",
            "Đánh nhanh, chí mạng cao.", "Đánh xa, khống chế.", "Tầm xa nhất, sát thương dồn.",
            "Hỗ trợ, sát thương diện rộng." };
        createChar = "Tạo";
        back = "Trở về";
        enterName = "Nhập tên";
        exitMessage = "Đang thoát...";
        logoutMessage = "Đang đăng xuất...";
        slotsFull = "Đã đủ số nhân vật, không thể tạo thêm.";
        levelPrefix = "Cấp ";
        emptySlot = "Tạo nhân vật";
        // the server dialog (LangLa_ServerSelect, LangLa_ServerPing)
        serverListTitle = "Danh sách máy chủ";
        serverGroupRecent = "Gần đây";
        // serverTags[0], "ĐÃ CHƠI", is the saved-server tag; the other two are tags shown on
        // servers.
        serverTags = new String[] { "ĐÃ CHƠI", "MỚI", "HOT" };
        statusOnline = "Trực tuyến";
        statusOffline = "Ngoại tuyến";
        // rank-gated and grouped function menus (LangLa_ChoiceDialog)
        rankRequired = "Cần đạt cấp bậc # để sử dụng chức năng này.";
        rankOneOptions = new String[] { "Chức năng cấp bậc 1 (1)", "Chức năng cấp bậc 1 (2)" };
        rankTwoOptions = new String[] { "Chức năng cấp bậc 2 (1)", "Chức năng cấp bậc 2 (2)" };
        rankThreeOptions = new String[] { "Chức năng cấp bậc 3 (1)", "Chức năng cấp bậc 3 (2)" };
        rankFiveOptions = new String[] { "Chức năng cấp bậc 5 (1)", "Chức năng cấp bậc 5 (2)",
            "Chức năng cấp bậc 5 (3)", "Chức năng cấp bậc 5 (4)", "Chức năng cấp bậc 5 (5)",
            "Chức năng cấp bậc 5 (6)", "Chức năng cấp bậc 5 (7)", "Chức năng cấp bậc 5 (8)",
            "Chức năng cấp bậc 5 (9)" };
        functionOptions = new String[] { "Chức năng 1", "Chức năng 2", "Chức năng 3" };
        groupEightTitle = "Chọn loại";
        groupEightOptions = new String[] { "Loại 1", "Loại 2", "Loại 3", "Loại 4", "Loại 5" };
        elementTitle = "Chức năng theo hệ";
        elementOptions = new String[] { "Hệ - mục 1", "Hệ - mục 2", "Hệ - mục 3", "Hệ - mục 4", "Hệ - mục 5" };
        elementExtraTitle = "Chức năng theo hệ (mở rộng)";
        elementExtraOptions = new String[] { "Hệ mở rộng - mục 1", "Hệ mở rộng - mục 2",
            "Hệ mở rộng - mục 3", "Hệ mở rộng - mục 4" };
        accountPanelName = "Tài khoản";
        textPanelTitle = "Thông tin";
        textPanelPrompt = "Nội dung:";
        nameTemplate = "Người gửi: #";
        sendLabel = "Gửi";
        // the chat panel's channel list (LangLa_Form.createMenuPanel), by channel (as channelOptions names 0-7)
        menuCaptions = new String[] { "Thế giới", "Nhóm", "Gia tộc", "Hệ thống", "Khu vực", "Làng",
            "Mật", "Giao dịch", "Loa" };
        optionSevenNotice = "Đang nói trên kênh Giao dịch.";
        optionEightNotice = "Đang nói trên kênh Loa.";
        // lucky wheel
        wheelTexts = new String[] { "Vòng quay may mắn", "Quay" };
        wheelStage0Label = "Quay";
        wheelStage1Label = "Nhận thưởng";
        wheelStage2Label = "Quay tiếp";
        goldPrefix = "Vàng: ";
        classPrefix = "Lớp: ";
        countPrefix = "Số lượng: ";
        itemSlotCaption = "Vật phẩm";
        // skills (LangLa_TextDialog)
        notEnoughMoneyMessage = "Bạn không đủ bạc.";
        learnSkillConfirmMessage = "Bạn có muốn học kỹ năng này với giá # bạc không?";
        levelTooLowMessage = "Cấp độ của bạn chưa đủ.";
        // activity HUD (LangLa_widgetGroup)
        eventCountdownPrefix = "Sự kiện bắt đầu sau: ";
        countdownPrefix = "Thời gian còn lại: ";
        elapsedPrefix = "Thời gian: ";
        progressPrefix = "Tiến độ: ";
        scorePrefix = "Điểm: ";
        timedEventSeparator = ": ";
        // The index is the element id minus one, so id 3 gives elementNames[2], "Lôi", and ids
        // from 1 to 5 are covered.
        elementNames = new String[] { "Hỏa", "Phong", "Lôi", "Thổ", "Thủy" };
        // combat
        floatPrefix6 = "Hồi phục +";
        floatPrefix7 = "Kinh nghiệm +";
        floatPrefix8 = "Tiềm năng +";
        floatPrefix9 = "Bạc +";
        floatPrefix10 = "Vàng +";
        floatPrefix12 = "Danh vọng +";
        floatText2 = "Né";
        floatText14 = "Miễn nhiễm";
        levelLabel = "Cấp";
        elementLabel = "Hệ";
        // statNames has sixteen entries. Because stats[1..14] map to statNames[2..15], stats[5]
        // shows statNames[6], "Né tránh", and statNames[1] is skipped by that mapping.
        statNames = new String[] { "Tấn công", "Tấn công", "Sinh lực", "Phòng thủ", "Chính xác",
            "Chí mạng", "Né tránh", "Phản đòn", "Kháng chí mạng", "Giảm sát thương", "Xuyên giáp",
            "Hút sinh lực", "Tốc độ đánh", "Tốc độ chạy", "Kháng hiệu ứng", "Hồi sinh lực" };
        // extraStatNames has twelve entries, and entries 10 and 11 end in a space so that an
        // element name can follow: "Sát thương hệ " + "Hỏa" gives "Sát thương hệ Hỏa".
        extraStatNames = new String[] { "Kháng Hỏa", "Kháng Phong", "Kháng Lôi", "Kháng Thổ",
            "Kháng Thủy", "Kháng tất cả", "Sát thương hệ", "Sát thương chí mạng",
            "Giảm sát thương nhận", "Tăng sát thương", "Sát thương hệ ", "Kháng hệ " };
        // settings dialogs (LangLa_SettingDialog, LangLa_ZoomSettingDialog)
        soundLabel = "Âm thanh";
        musicLabel = "Nhạc nền";
        dialogTitles = new String[] { "Cài đặt", "Cài đặt âm thanh" };
        zoomSettingTitle = "Cài đặt hiển thị";
        zoomSettingHeader = "Chọn kích thước giao diện";
        zoomSettingNote = "Có hiệu lực khi vào lại trò chơi.";
        zoomSizeSmall = "Nhỏ";
        zoomSizeMedium = "Vừa";
        zoomSizeLarge = "Lớn";
        zoomSizeLargest = "Rất lớn";
        zoomHints = new String[] { "(mặc định)", "(nhỏ nhất)", "(vừa)", "(lớn nhất)" };
        highResTexts = new String[] { "Hình ảnh độ phân giải cao",
            "Tắt hình ảnh độ phân giải cao? Dữ liệu sẽ được tải lại.",
            "Bật hình ảnh độ phân giải cao? Dữ liệu sẽ được tải lại." };
        extraOptionLabel = "Ẩn hướng dẫn khi khởi động";
        zoomChangeConfirm = "Đổi kích thước giao diện? Dữ liệu sẽ được tải lại.";
        // chat panel and voice messages
        chatTitle = "Trò chuyện";
        chatTabNames = new String[] { "Chung", "Mật", "Nhóm", "Gia tộc", "Hệ thống" };
        chatColorExpiredText = "Màu chữ chat đã hết hạn.";
        autoAttackOnText = "Đã bật tự cuộn đến tin mới.";
        autoAttackOffText = "Đã tắt tự cuộn đến tin mới.";
        chatChannels = "Kênh chat hiển thị";
        otherSettings = "Cài đặt khác";
        defaultSettings = "Mặc định";
        // channelOptions 0 to 7 repeat menuCaptions 0 to 7 word for word; entries 8 to 13 only
        // name their flag number.
        channelOptions = new String[] { "Thế giới", "Nhóm", "Gia tộc", "Hệ thống", "Khu vực", "Làng",
            "Mật", "Giao dịch", "Tùy chọn 20", "Tùy chọn 16", "Tùy chọn 21", "Tùy chọn 1",
            "Tùy chọn 22", "Tùy chọn 0" };
        voiceTooShort = "Tin nhắn thoại quá ngắn.";
        voiceRecordError = "Không thể ghi âm.";
        // the help panel (LangLa_InfoPanel)
        infoText220 = "Thông tin (220)\n";
        infoNote220 = "Chưa có nội dung.";
        // Each infoText entry ends in "\n", so a tier note appended after it lands on its own
        // line: infoText289 + tierOneNote gives "Thông tin (289)", a break, then "Cấp bậc 1.".
        infoText289 = "Thông tin (289)\n";
        infoText290 = "Thông tin (290)\n";
        infoText291 = "Thông tin (291)\n";
        infoText292 = "Thông tin (292)\n";
        infoText293 = "Thông tin (293)\n";
        infoText294 = "Thông tin (294)\n";
        infoText295 = "Thông tin (295)\n";
        infoText296 = "Thông tin (296)\n";
        infoText297 = "Thông tin (297)\n";
        infoText298 = "Thông tin (298)\n";
        infoText299 = "Thông tin (299)\n";
        infoText300 = "Thông tin (300)\n";
        tierOneNote = "Cấp bậc 1.";
        tierTwoNote = "Cấp bậc 2.";
        tierThreeNote = "Cấp bậc 3.";
        chatInputLabel = "Nhập tên nhân vật:";
        // the companion panels
        bdhTitle = "Bạn đồng hành";
        bdhRefresh = "Làm mới";
        bdhSummon = "Triệu hồi";
        bdhRecall = "Thu hồi";
        bdhDissolve = "Giải tán";
        bdhDissolveTitle = "Giải tán bạn đồng hành";
        bdhDissolveConfirm = "Bạn có chắc muốn giải tán bạn đồng hành?";
        bdhNoMate = "Chưa có bạn đồng hành.";
        bdhTooFast = "Thao tác quá nhanh.";
        // NPC and server prompts, leaving or respawning
        optionLabels = new String[] { "Đồng ý", "Từ chối" };
        optionPrompt = "Chọn một lựa chọn:";
        noticeTitle = "Thông báo";
        inputTitle = "Nhập";
        inputPrompt = "Nội dung:";
        inputConfirm = "Xác nhận";
        inputHint = "Nhập số lượng";
        enterTextPrompt = "Nhập nội dung:";
        send = "Gửi";
        sendFailed = "Gửi không thành công.";
        leaveDialogTitle = "Trọng thương";
        // leaveOptions holds four choices. confirmLeaveText, which asks "Hồi sinh tại chỗ?",
        // matches index 3.
        leaveOptions = new String[] { "Chờ cứu", "Về làng", "Rời khỏi", "Hồi sinh tại chỗ" };
        leaveSpecialMap = "Rời bản đồ";
        confirmLeaveText = "Hồi sinh tại chỗ?";
        // chatTextPrefix ends in a space and chatTextSuffix begins with one, so a name placed
        // between them reads "Bị Lan đánh trọng thương".
        chatTextPrefix = "Bị ";
        chatTextSuffix = " đánh trọng thương";
        noChatText = "Bạn đã bị trọng thương";
        leaveHint = "Hãy chọn:";
        // the function menu (Esc in the game): GameSrc.FUNCTION_MENU_IDS
        functionMenuLabels = new String[] { "Chức năng 0", "Chức năng 1", "Chức năng 56", "Cài đặt hiển thị",
            "Cài đặt", "Công cụ", "Bạn đồng hành", "Thư", "Xếp hạng", "Danh sách người chơi", "Đăng nhập lại", "Thoát" };
        // timed actions and events
        effectTimeLabels = new String[] { "Thời gian:", "Còn lại:" };
        eventTimeLabel = "Thời gian sự kiện: ";
        extraTimeLabel = "Thời gian thêm: ";
        eventInfoFirst = "Hết thời gian sự kiện, thời gian";
        eventInfoSecond = "thêm được tính tiếp; hết cả hai";
        eventInfoThird = "thì sự kiện kết thúc.";
        startTimePrefix = "Bắt đầu: ";
        endTimePrefix = "Kết thúc: ";
        topTitle = "Bảng xếp hạng";
        rankHeader = "Hạng";
        nameHeader = "Tên";
        scheduleTabs = new String[] { "Lịch hoạt động" };
        dayNames = new String[] { "Thứ 2", "Thứ 3", "Thứ 4", "Thứ 5", "Thứ 6", "Thứ 7", "Chủ nhật" };
        noClassNotice = "Hãy gia nhập một lớp trước.";
        unavailableNotice = "Hoạt động này chưa mở.";
        fishingClosedNotice = "Chưa đến giờ câu cá.";
        destinationNames = new String[] { "Điểm 1", "Điểm 2", "Điểm 3", "Điểm 4", "Điểm 5" };
        // The # in goToConfirm takes a destination: with "Điểm 2", one of destinationNames, it
        // reads "Đi đến Điểm 2?".
        goToConfirm = "Đi đến #?";
        alreadyInEventMap = "Bạn đang ở bản đồ sự kiện.";
        alreadyInMap = "Bạn đang ở bản đồ này.";
        // settings
        rankingTitle = "Xếp hạng";
        rankTabs = new String[] { "Cấp độ", "Trực tuyến" };
        rankFilters = new String[] { "Tất cả", "Kiếm", "Đao", "Kunai", "Tiêu", "Cung", "Quạt" };
        valueHeader = "Cấp";
        classHeader = "Lớp";
        infoHeader = "Trạng thái";
        groupInfoHeader = "Nhóm";
        groupCountHeader = "Số người";
        groupProgressHeader = "Tiến độ";
        groupNameHeader = "Trưởng nhóm";
        chatOption = "Kết bạn";
        guildChatOption = "Mời vào gia tộc";
        privateChatOption = "Chat riêng";
        playerListTitle = "Danh sách người chơi";
        playerListTabs = new String[] { "Người chơi", "Bạn bè" };
        playerListFilters = new String[] { "Tất cả", "Trực tuyến", "Ngoại tuyến" };
        rankColumn = "Hạng";
        nameColumn = "Tên";
        valueColumn = "Cấp";
        infoColumn = "Nơi ở";
        typeSixLabel = "Trực tuyến";
        typeSevenLabel = "Ngoại tuyến";
        sendChatOption = "Kết bạn";
        viewInfoOption = "Xem thông tin";
        openChatOption = "Chat riêng";
        onlineText = "Trực tuyến";
        offlineText = "Ngoại tuyến";
        targetActionLabels = new String[] { "Chat riêng", "Xem thông tin", "Kết bạn", "Mời vào nhóm", "Mời vào gia tộc",
            "Thách đấu", "Xem trang bị", "Thêm kẻ thù", "Tìm vị trí", "Chặn chat" };
        settingsMenuOptions = new String[] { "Hiển thị", "Âm thanh", "Phím tắt và tự động", "Đăng nhập lại", "Thoát game" };
        keyBindTitle = "Cài đặt phím";
        // The writes below reach index 30, so COUNT must be at least 31. Otherwise this throws
        // ArrayIndexOutOfBoundsException, which during class loading surfaces as
        // ExceptionInInitializerError.
        keySlotNames = new String[valvonix.KeyBindings.COUNT];
        // Every slot first gets a one-based default, so index 17 becomes "Ô 18". The later steps
        // overwrite only some indexes, which leaves 17 to 21, 28 and any index past 30 with these
        // defaults.
        for (int i = 0; i < keySlotNames.length; ++i) {
            keySlotNames[i] = "Ô " + (i + 1);
        }
        // Indexes 0 to 11 become the twelve skill slots, running from "Kỹ năng 1" to "Kỹ năng 12".
        for (int i = 0; i < 12; ++i) {
            keySlotNames[i] = "Kỹ năng " + (i + 1);
        }
        String[] named = { "Lên", "Xuống", "Trái", "Phải", "Bạn bè" };
        // Copies the five names into indexes 12 to 16, so index 12 is "Lên" and index 14 is
        // "Trái".
        System.arraycopy(named, 0, keySlotNames, 12, named.length);
        // Writes the six item slots to indexes 22 to 27: i = 0 writes index 22 as "Vật phẩm P1",
        // and i = 5 writes index 27 as "Vật phẩm P6".
        for (int i = 0; i < 6; ++i) {
            keySlotNames[22 + i] = "Vật phẩm P" + (i + 1);
        }
        keySlotNames[29] = "Mục tiêu";
        keySlotNames[30] = "Cài đặt";
        autoTrainLabel = "Tự động đánh";
        logoutLabel = "Đăng xuất";
        exitLabel = "Thoát";
        // money prompts
        buttonAccept = "Đồng ý";
        nameLabel = "Loại:";
        feeLabel = "Phí:";
        amountLabel = "Số lượng:";
        noticeButton = "Nhận";
        // The # in amountNotice takes the bound-silver amount: with 500 it reads "Bạn nhận được
        // 500 bạc khóa. Bấm Nhận để nhận.".
        amountNotice = "Bạn nhận được # bạc khóa. Bấm Nhận để nhận.";
        // currencyNames holds five lower-case names in the order gold, bound gold, silver, bound
        // silver, crystal.
        currencyNames = new String[] { "vàng", "vàng khóa", "bạc", "bạc khóa", "tinh thạch" };
        goldButton = "Đổi";
        goldDialogTitle = "Đổi vàng lấy bạc";
        goldAmountLabel = "Số vàng:";
        goldOwnedLabel = "Đang có:";
        goldUnit = " vàng";
        exchangeOptions = new String[] { "Mức 1", "Mức 2", "Mức 3", "Mức 4", "Mức 5" };
        exchangeConfirm = "Đổi";
        exchangeHeader = "Đổi bạc khóa";
        exchangeAmountLabel = "Số lượng:";
        exchangeOptionLabel = "Mức:";
        exchangeRateLabel = "Tỉ lệ:";
        exchangeBalanceLabel = "Đang có:";
        currencySuffix = " bạc khóa";
        exchangeTotalLabel = "Tổng:";
        exchangeTotalPrefix = "";
        // exchangeExtraPrefix and exchangeExtraSuffix frame a number: "Thêm " + 500 + " bạc khóa"
        // gives "Thêm 500 bạc khóa".
        exchangeExtraPrefix = "Thêm ";
        exchangeExtraSuffix = " bạc khóa";
        // mail
        mailTitle = "Hộp thư";
        selectAll = "Tất cả";
        deleteButton = "Xóa";
        deleteReadButton = "Xóa đã đọc";
        writeButton = "Viết thư";
        serverRequestButton = "Nhận hết";
        // serverRequestConfirm is the question for serverRequestButton, "Nhận hết", which claims
        // the attachments of all mail at once.
        serverRequestConfirm = "Nhận hết đồ đính kèm của mọi thư?";
        expiresIn = "Còn ";
        protectedLabel = "Khóa";
        totalPrefix = "Tổng: ";
        mailUnit = "thư";
        protectedSelected = "Có thư đang khóa trong các thư đã chọn.";
        nothingToDelete = "Không có thư nào để xóa.";
        confirmDelete = "Xóa các thư đã chọn?";
        confirmDeleteRead = "Xóa các thư đã đọc?";
        detail = "Trả lời";
        delete = "Xóa";
        receive = "Nhận";
        thuSender = "Người gửi:";
        thuTitle = "Tiêu đề:";
        thuAttachments = "Đính kèm:";
        thuHasAttachments = "Hãy nhận đồ đính kèm trước khi xóa thư.";
        thuConfirmDelete = "Xóa thư này?";
        mailboxTabLabel = "Hành trang";
        sendMailTitle = "Gửi thư";
        nameBoxHint = "Tiêu đề thư";
        titleBoxHint = "Tên nhân vật";
        noteBoxHint = "Nội dung";
        cancelButtonLabel = "Hủy";
        sendButtonLabel = "Gửi";
        subjectLabel = "Tiêu đề:";
        titleLabel = "Gửi đến:";
        noteLabel = "Nội dung:";
        itemLabel = "Vật phẩm:";
        defaultName = "Không tiêu đề";
        emptyNameMessage = "Hãy nhập tiêu đề.";
        emptyTitleMessage = "Hãy nhập tên người nhận.";
        selectItemHint = "Chọn vật phẩm trong túi để gửi kèm.";
        choiceTitle = "Người nhận gần đây";
        attachLabel = "Gửi kèm";
        // shops, trade
        priceLabel = "Giá:";
        quantityLabel = "Số lượng:";
        totalLabel = "Tổng:";
        balanceLabel = "Đang có:";
        buyText = "Mua";
        closeText = "Đóng";
        notEnoughText = "Không đủ";
        notEnough = "Không đủ";
        eventPointLabel = "điểm tiêu xài";
        shopTabsPair = new String[] { "Vật phẩm", "Trang bị" };
        shopTabsFive = new String[] { "Trang 1", "Trang 2", "Trang 3", "Trang 4", "Trang 5" };
        shopTabsSpecial = new String[] { "Đặc biệt 1", "Đặc biệt 2", "Đặc biệt 3", "Đặc biệt 4", "Đặc biệt 5" };
        shopTabsMixed = new String[] { "Thời trang", "Thú cưỡi", "Cánh", "Danh hiệu", "Khác" };
        shopTabs = new String[] { "Vật phẩm", "Trang bị", "Giảm giá", "Đặc biệt" };
        shopTitle = "Cửa hàng";
        // In saleLabels, [0] and [1] are the old- and new-price prefixes, [2] takes the stock left
        // in place of #, and [3] is the sold-out text.
        saleLabels = new String[] { "Giá cũ: ", "Giá mới: ", "Còn lại: #", "Hết hàng" };
        noItems = "Không có vật phẩm";
        fromLabel = "Từ ";
        toLabel = "Đến ";
        tradeTitle = "Giao dịch";
        tradeLock = "Khóa";
        tradeBagButton = "Thêm bạc";
        // The # in tradeCountdown takes the seconds of waiting: with 3 it reads "Chờ 3".
        tradeCountdown = "Chờ #";
        tradeConfirm = "Xác nhận";
        amountPrompt = "Số bạc:";
        invalidAmount = "Số lượng không hợp lệ";
        notEnoughSilver = "Không đủ bạc";
        bagTabLabel = "Hành trang";
        tradeItemActions = new String[] { "Đưa vào", "Lấy lại" };
        chatLineActions = new String[] { "Kết bạn", "Mời vào nhóm", "Chat riêng", "Xem thông tin", "Giao dịch" };
        // items
        bagTitle = "Hành trang";
        quantityTitle = "Tách vật phẩm";
        itemSelectConfirm = "Nhận";
        itemSelectClear = "Bỏ chọn";
        itemSelectTitle = "Chọn quà";
        // worn slots: body index 0, 2, 4, 6, 8 on the left, 1, 3, 5, 7, 9 on the right, 10-13 below, 14 and 15
        equipSetNames = new String[] { "Bộ 1", "Bộ 2" };
        // equipTabLabels is the same array object as equipSetNames, so writing an element through
        // either name changes what the other shows.
        equipTabLabels = equipSetNames;
        leftSlotNames = new String[] { "Dây", "Áo", "Giày", "Nhẫn", "Bội" };
        rightSlotNames = new String[] { "Vũ khí", "Mũ", "Găng", "Quần", "Đai" };
        bottomSlotNames = new String[] { "Ấn", "Phù", "Túi", "Bùa" };
        extraSlotNames = new String[] { "Thú", "Xe" };
        equipTabs = new String[] { "Nhân vật", "Trang bị" };
        useItemTitle = "Dùng vật phẩm";
        invalidAmountText = "Số lượng không hợp lệ";
        shopText = "Cửa hàng";
        actionPrefix = "Chuyển";
        bagCapacity = "Ô:";
        itemBoxTab = "Rương đồ";
        sort = "Sắp xếp";
        sortConfirm = "Sắp xếp lại rương đồ?";
        transfer = "Chuyển";
        boxCapacity = "Ô:";
        silverNames = new String[] { "Bạc", "Bạc khóa" };
        goldNames = new String[] { "Vàng", "Vàng khóa" };
        upperMoneyNames = new String[] { "bạc", "bạc khóa" };
        lowerMoneyNames = new String[] { "vàng", "vàng khóa" };
        // itemActionLabels has eight entries, from "Dùng" at 0 to "Chọn" at 7.
        itemActionLabels = new String[] { "Dùng", "Mặc", "Vứt", "Tách", "Tháo", "Cất", "Lấy", "Chọn" };
    }
    // the text windows (msg 4), EntryDialog (-87) and the match lists (-7, -40)
    public static String popupLeftLabel = "Hủy";
    public static String popupRightLabel = "Đồng ý";
    public static String listTitle = "Bảng thắng thua";
    public static String firstTabLabel = "Luật";
    public static String secondTabLabel = "Thưởng";
    public static String requestLabel = "Đăng ký";
    /**
     * firstTabText and secondTabText are the rules and rewards bodies for the two tabs labelled
     * just above.
     */
    public static String firstTabText = "Mỗi người đăng ký một lần. Thắng một trận được cộng điểm, tỉ lệ thắng tính trên số trận đã đấu.";
    public static String secondTabText = "Cuối mùa, ba người đứng đầu bảng được nhận quà ở Ông Lão.";
    public static String indexHeader = "#";
    public static String amountHeader = "Điểm";
    public static String rateHeader = "Tỉ lệ";
    /**
     * rateSuffix is placed after a rate number, so 65 reads "65%".
     */
    public static String rateSuffix = "%";
    public static String matchListTitle = "Danh sách trận";
    public static String matchNoHeader = "Trận";
    public static String playerHeader = "Người chơi";
    /**
     * The two result strings give the score from the first side's view: "1 - 0" when it wins, "0 -
     * 1" when the second side does.
     */
    public static String firstSideWins = "1 - 0";
    public static String secondSideWins = "0 - 1";
    public static String footerPrefix = "";
    /**
     * footerTimeLabel begins and ends with a space, so it joins two values: "Trận 3" + " - còn " +
     * "2:00".
     */
    public static String footerTimeLabel = " - còn ";
    public static String menuViewInfo = "Xem thông tin";
    public static String menuAddFriend = "Kết bạn";
    public static String menuChat = "Nói chuyện";
    public static String menuGoToZone = "Đến khu";
    public static String[] matchHeaders = { "Mã" };
    public static String playerText = "Người chơi";
    public static String pointText = "Điểm";
    public static String matchActionText = "Xem trận";
    /** Merging stones (LangLa_StoneMergeScreen). */
    public static String[] stoneMergeTabs = { "Ghép đá" };
    /**
     * stoneLevelNames has four levels, and index 0 is level 1.
     */
    public static String[] stoneLevelNames = { "Đá cấp 1", "Đá cấp 2", "Đá cấp 3", "Đá cấp 4" };
    public static String mergeText = "Ghép", autoFillText = "Tự động", unlockedText = "Không khóa", lockedText = "Khóa";
    public static String mergeTitle = "Ghép đá", stoneListLabel = "Đá ghép", resultSlotText = "Kết quả";
    public static String rateText = "Tỉ lệ:";
    /**
     * feeText is the silver cost line and lockedFeeText the bound-silver one; lockWarningText
     * below asks before merging stones whose lock state differs.
     */
    public static String feeText = "Phí bạc:", lockedFeeText = "Phí bạc khóa:";
    public static String noResultItemText = "Chưa có vật phẩm kết quả", notEnoughStonesText = "Cần ít nhất 2 viên đá";
    public static String lockWarningText = "Có đá khác trạng thái khóa đã chọn. Vẫn ghép?";
    // The enhance screen (LangLa_EnhanceScreen): its heading by type, the cost lines, the option control's labels.
    public static String titleType78 = "Cường hóa trang bị", titleType60 = "Tinh luyện I", titleType61 = "Tinh luyện II",
            titleType62 = "Tinh luyện III", titleType63 = "Tinh luyện IV", titleType68 = "Dung hợp I", titleType69 = "Dung hợp II",
            titleType70 = "Dung hợp III", titleType71 = "Dung hợp IV";
    /**
     * The # in amountTemplate takes the gold needed: with 30 it reads "Cần 30 vàng".
     */
    public static String amountTemplate = "Cần # vàng", extraNote = "Chọn cách dung hợp:", costHeading = "Chi phí:", quantityUnit = "cái";
    public static String[] fusionOptions = { "Cách 1", "Cách 2" };
    public static String[] enhanceTabs = { "Cường hóa", "Trang bị" };
    public static String extendBagTitle = "Túi mở rộng";
    /** The HUD's party list (LangLa_FriendListPanel) with no party: "Tổ đội (0)". */
    public static String friendListTitle = "Tổ đội";
    /** The item quick menu (LangLa_ItemQuickMenu): the item popup's buttons it offers as the quick action
     * (Dùng; Tháo when the popup has more than two buttons; Mặc) and its button to the full popup. */
    public static String primaryActionCaption = "Dùng", secondaryActionCaption = "Tháo", tertiaryActionCaption = "Mặc", detailsCaption = "Chi tiết";
    // The social screen (LangLa_SocialScreen): its tabs, the party tab's sub-tabs, buttons, boxes and menus.
    public static String[] socialTitle = { "Nhóm", "Bạn bè", "Kẻ thù" };
    public static String[] socialTabTitles = { "Của tôi", "Tìm nhóm", "Quanh đây" };
    /**
     * partyLabels holds six entries; the last three, "Tên:", "Hệ:" and "Cấp:", end in a colon so a
     * value can follow.
     */
    public static String[] partyLabels = { "Nhóm", "Thành viên", "Lập nhóm", "Tên:", "Hệ:", "Cấp:" };
    /**
     * memberCountSuffix closes a count that is opened before it, so "(3" followed by it reads
     * "(3/6)".
     */
    public static String leavePartyText = "Rời nhóm", disbandPartyText = "Giải tán", partyChatText = "Chat nhóm",
            createPartyText = "Lập nhóm", refreshPartiesText = "Làm mới", allowJoinText = "Mở nhóm", autoAcceptText = "Tự nhận",
            leaderText = "Trưởng nhóm", partyFullText = "(Đầy)", memberCountSuffix = "/6)", noPartyText = "Không có nhóm nào.",
            nearbyCountText = "Quanh đây: ", joinPartyText = "Xin vào nhóm", kickMemberText = "Mời ra khỏi nhóm",
            promoteMemberText = "Nhường trưởng nhóm", inviteToPartyText = "Mời vào nhóm", partyInviteText = "Mời lập nhóm",
            friendPartyInviteText = "Mời lập nhóm";
    /**
     * The # in removedCountText takes a count: with 4 it reads "Đã từ chối 4 lời mời kết bạn.".
     */
    public static String removeSelectedText = "Xóa chọn", removeOfflineText = "Từ chối hết", filterText = "Trực tuyến",
            totalCountText = "Tổng: ", offlineSuffix = " (xin kết bạn)", removedCountText = "Đã từ chối # lời mời kết bạn.",
            noSelectionText = "Chưa chọn ai.", locateFriendText = "Đồng ý kết bạn", removeFriendText = "Từ chối",
            deleteFriendText = "Xóa bạn", removeEnemyText = "Xóa kẻ thù", addFriendText = "Kết bạn", makeFriendText = "Kết bạn",
            playerInfoText = "Xem thông tin", friendInfoText = "Xem thông tin", chatText = "Chat riêng", tradeText = "Giao dịch",
            friendTradeText = "Giao dịch", inspectText = "Xem trang bị";
    public static String addFriendTitle = "Kết bạn", addFriendPrompt = "Tên nhân vật:";
    /** The market (LangLa_MarketScreen): its title and tabs, the filter's six sort orders, the sale tab, the rows' headers, its messages. */
    public static String marketTitle = "Chợ";
    public static String[] marketTabs = { "Mua", "Treo bán" };
    /**
     * There are six sort orders, filterOption1 to filterOption6, paired as newest and oldest, then
     * price low and high, then level low and high.
     */
    public static String filterOption1 = "Mới nhất", filterOption2 = "Cũ nhất", filterOption3 = "Giá thấp", filterOption4 = "Giá cao",
            filterOption5 = "Cấp thấp", filterOption6 = "Cấp cao";
    public static String sellLabel = "Treo";
    /**
     * feeOptions offers five listing durations, from 6 to 72 hours.
     */
    public static String[] feeOptions = { "6 giờ", "12 giờ", "24 giờ", "48 giờ", "72 giờ" };
    public static String marketItemHeader = "Vật phẩm", myItemHeader = "Đang treo", timeHeader = "Thời gian", actionHeader = "Chọn";
    public static String remainingLabel = "Còn";
    /**
     * expiringLabels splits "Sắp hết hạn" into two words, one per line.
     */
    public static String[] expiringLabels = { "Sắp", "hết hạn" };
    public static String categoryLabel = "Loại:", filterLabel = "Sắp xếp:", priceInputLabel = "Giá bán:";
    public static String feeNoteLine1 = "Phí treo không", feeNoteLine2 = "được hoàn lại.";
    public static String selectItemMessage = "Hãy chọn vật phẩm trong hành trang.";
    public static String invalidPriceMessage = "Giá bán phải lớn hơn 0.";
    public static String notEnoughFeeMessage = "Không đủ bạc trả phí treo.";
    public static String notEnoughSilverMessage = "Không đủ bạc.";
    public static String withdrawConfirm = "Rút vật phẩm này về hành trang?";
    /**
     * The three pieces frame two values: "Mua " + "Áo" + " với giá " + 500 + " bạc?" gives "Mua Áo
     * với giá 500 bạc?".
     */
    public static String buyConfirmPrefix = "Mua ", buyConfirmMiddle = " với giá ", buyConfirmSuffix = " bạc?";
    /** LangLa_RowListDialog: its column headers, the rows' button and the row menu's guild invite and private chat. */
    public static String headerCode = "Mã", headerValue = "Giá trị", headerProgress = "Tiến độ", headerName = "Tên", headerAction = "Chọn";
    /**
     * rowButton is the button on each row; menuGuildChat and menuInfo are the row menu's guild
     * invite and private chat texts.
     */
    public static String rowButton = "Chọn", menuGuildChat = "Mời vào bang", menuInfo = "Chat riêng";
    /** LangLa_FriendPanel (the friend, enemy and nearby-characters tabs on their own): its title and tabs, the compact
     * view's box, and its menu's chat box to a player (GameSrc.openTextDialog); its other texts are the social screen's. */
    public static String friendTitle = "Bạn bè", compactView = "Thu gọn", textDialogLabel = "Nhắn tin";
    /**
     * friendTabNames starts at "Bạn bè", which sits at index 1 in socialTitle, so the same index
     * points to different tabs in the two arrays.
     */
    public static String[] friendTabNames = { "Bạn bè", "Kẻ thù", "Quanh đây" };
}
