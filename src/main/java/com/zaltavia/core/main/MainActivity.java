/*
 * Hosts the app's main screen: a bottom navigation bar whose items each carry a master id, matched
 * against MenuId values, that decides which feature fragment sits at each tab position. initView
 * pulls a Fragment out of each ARouter-injected page provider, then builds pageFragments in the
 * same order as the navigation items, and switchFragment hides, shows or adds those fragments
 * inside frame_content under the tag "fragment" plus the position. Tab clicks, EventBus messages
 * and observed view-model data all steer tab selection, while version updates, the new-user
 * package, the withdrawal prompt and invite-code binding go through MainViewModel, Retrofit
 * requests signed with an MD5 of the JSON body followed by its length, and dialogs.
 * currentPosition is the state shared by clicks, event-driven selection and saved-instance
 * restore, and savedBundle tells fresh launches apart from recreations.
 */
package com.zaltavia.core.main;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.os.HandlerCompat;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.umeng.socialize.UMShareAPI;
import com.zaltavia.core.main.data.NavigationData;
import com.zaltavia.core.main.mvvm.factory.MainViewModelFactory;
import com.zaltavia.core.main.mvvm.viewmodel.MainViewModel;
import com.zaltavia.core.main.view.FreedomBottomLinearLayout;
import com.zaltavia.frame.api.CommonService;
import com.zaltavia.frame.api.RetrofitManager;
import com.zaltavia.frame.api.bean.IndexV3Data;
import com.zaltavia.frame.api.bean.NewUserPackageData;
import com.zaltavia.frame.api.bean.ShowWithdrawWindowData;
import com.zaltavia.frame.api.bean.UpdateVersionData;
import com.zaltavia.frame.api.bean.UserBaseInfoRsp;
import com.zaltavia.frame.api.bean.UserInfoByInvitaCodeData;
import com.zaltavia.frame.api.bean.YwCashIndexData;
import com.zaltavia.frame.api.dto.BusDataDTO;
import com.zaltavia.frame.api.dto.InviteCodeData;
import com.zaltavia.frame.api.dto.RespDTO;
import com.zaltavia.frame.api.dto.UploadInviteCodeReq;
import com.zaltavia.frame.api.http.RxAdapter;
import com.zaltavia.frame.common.mvvm.BaseMvvmActivity;
import com.zaltavia.module_ad.manager.DialogNativeExpressManager;
import com.zaltavia.utils.AppInfoUtils;
import com.zaltavia.utils.CopyUtils;
import com.zaltavia.utils.DeviceIdUtils;
import com.zaltavia.utils.ReplaceLetterUtils;
import com.zaltavia.utils.StatusBarUtils;
import com.zaltavia.utils.ToastUtil;
import com.zaltavia.utils.Utils;
import com.zaltavia.utils.back.BackHandlerHelper;
import com.zaltavia.utils.coder.MD5Coder;
import com.zaltavia.utils.sp.SPUtils;
import com.zaltavia.view.dialog.GoWithdrawDialog;
import com.zaltavia.view.dialog.UpdateDialog;
import com.zaltavia.view.dialog.WriteAutoInvitationNewDialog;
import com.zaltavia.view.dialog.WriteInvitationNewDialog;
import com.zaltavia.view.dialog.WriteInvitationNewResultDialog;

import app.base.config.constant.menu.MenuId;
import app.base.config.constant.withdraw.WithdrawHelper;
import com.zaltavia.frame.common.event.EventMessage;
import com.zaltavia.frame.common.observer.ApiObserver;
import com.zaltavia.frame.common.manager.ActivityManager;
import app.core.base.common.router.ArouterNavigator;
import app.base.frame.common.provider.BellsPage;
import app.base.frame.common.provider.BiblePage;
import app.base.frame.common.provider.BoxPage;
import app.base.frame.common.provider.CalendarPage;
import app.base.frame.common.provider.ClassifyPage;
import app.base.frame.common.provider.CookbookPage;
import app.base.frame.common.provider.ECommercePage;
import app.base.frame.common.provider.GuessIdiomPage;
import app.base.frame.common.provider.InvitationPage;
import app.base.frame.common.provider.JokePage;
import app.base.frame.common.provider.MinePage;
import app.base.frame.common.provider.NewsPage;
import app.base.frame.common.provider.SleepPage;
import app.base.frame.common.provider.TaskPage;
import app.base.frame.common.provider.VideoPage;
import app.base.frame.common.provider.WallpaperPage;
import app.base.frame.common.provider.WebArticlePage;
import app.base.frame.common.provider.WebCirclePage;
import app.base.frame.common.provider.WebMessagePage;
import app.base.frame.common.provider.WebMinePage;
import com.zaltavia.frame.common.report.StatisticsReporter;
import app.base.module.provider.OperationPage;
import app.base.module.task.TaskCenter;
import com.meituan.android.walle.WalleChannelReader;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * 首页
 */
@Route(name = "积木系统主页", path = "/zaltavia/MainActivity")
public class MainActivity extends BaseMvvmActivity<ViewDataBinding, MainViewModel> {

    /**
     * Raw manifest permission strings for writing external storage and reading phone state,
     * grouped into one array; the literal text equals the matching Manifest.permission constants.
     */
    private static final String[] PERMISSIONS_STORAGE_PHONE = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE"};
    /**
     * Coarse and fine location plus phone state and storage writing, kept together as one array of
     * raw manifest permission strings.
     */
    private static final String[] PERMISSIONS_LOCATION = {"android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    @Autowired(name = "/moduleCaipu/HomeFragment")
    public CookbookPage cpHomeFragment;
    /**
     * Supplies newsHomePage through getFragment, used for tabs whose master id is
     * NEWS_INFORMATION.
     */
    @Autowired(name = "/moduleNews/NewsHomeFragment")
    public NewsPage newsHomeFragment;
    /**
     * One provider yields two pages: getHorizontalFragment feeds VIDEO_HORIZONTAL_1 tabs and
     * getVerticalFragment feeds VIDEO_FULL_SCREEN_VERTICAL_1 tabs. The vertical tab is the one for
     * which onNavigationItemClick switches status-bar transparency off, and event code 2001
     * selects it.
     */
    @Autowired(name = "/moduleCoreVideo/VideoDetailsFragment")
    public VideoPage videoDetailsFragment;
    @Autowired(name = "/moduleGameTaskCenter/TaskCenterFragment3")
    public TaskPage taskCenterFragment3;
    @Autowired(name = "/moduleGameTaskCenter/TaskCenterFragment4")
    public TaskPage taskCenterFragment4;
    /**
     * getTaskFragment here becomes gameCenterApiPage for GAME_CENTER_API tabs; event 13003 selects
     * that tab, and in two specific package builds a click on it first goes through the cash-index
     * request in onNavigationItemClick.
     */
    @Autowired(name = "/moduleGameTask/TaskGameActivity")
    public TaskPage taskGameActivity;
    /**
     * Its getTaskFragment result becomes gameCenterApiNewPage, shown at GAME_CENTER_API_NEW tabs,
     * which event code 5001 selects.
     */
    @Autowired(name = "/moduleGameTask/TaskGameActivity1")
    public TaskPage taskGameActivity1;
    /**
     * Feeds personalCenter1Page for PERSONAL_CENTER_1; event 3000 selects the first tab that is
     * either PERSONAL_CENTER_1 or PERSONAL_CENTER_2, so with both present the earlier one in the
     * bar wins.
     */
    @Autowired(name = "/moduleMine/MineFragment")
    public MinePage mineFragment;
    @Autowired(name = "/moduleMine/MineFragment2")
    public MinePage mineFragment2;
    /**
     * The two web "mine" providers feed WEB_MINE_1 and WEB_MINE_2 tabs respectively; the message,
     * article and circle providers that follow map to WEB_MSG_1, WEB_MSG_2, WEB_ARTICLE and
     * WEB_CIRCLE in the same way.
     */
    @Autowired(name = "/moduleInvitation/WebMine1Fragment")
    public WebMinePage webMine1Fragment;
    @Autowired(name = "/moduleInvitation/WebMine2Fragment")
    public WebMinePage webMine2Fragment;
    @Autowired(name = "/moduleInvitation/WebMessage1Fragment")
    public WebMessagePage webMessage1Fragment;
    @Autowired(name = "/moduleInvitation/WebMessage2Fragment")
    public WebMessagePage webMessage2Fragment;
    @Autowired(name = "/moduleInvitation/WebArticleFragment")
    public WebArticlePage webArticleFragment;
    @Autowired(name = "/moduleInvitation/WebCircleFragment")
    public WebCirclePage webCircleFragment;
    /**
     * Feeds mineFragment5Page for PERSONAL_CENTER_5; the next two map to PERSONAL_CENTER_6 and
     * PERSONAL_CENTER_7.
     */
    @Autowired(name = "/moduleMine/MineFragment5")
    public MinePage mineFragment5;
    @Autowired(name = "/moduleMine/MineFragment6")
    public MinePage mineFragment6;
    @Autowired(name = "/moduleMine/MineFragment7")
    public MinePage mineFragment7;
    /**
     * Skin home providers 1 to 7, 10 and 11 each map to the SKIN_HOME_PAGE id with the same
     * number; there is no provider for numbers 8 or 9, so no tab in pageFragments can receive such
     * a page.
     */
    @Autowired(name = "/moduleMine/SkinHomePage1")
    public MinePage skinHomePage1;
    @Autowired(name = "/moduleMine/SkinHomePage2")
    public MinePage skinHomePage2;
    @Autowired(name = "/moduleMine/SkinHomePage3")
    public MinePage skinHomePage3;
    @Autowired(name = "/moduleMine/SkinHomePage4")
    public MinePage skinHomePage4;
    @Autowired(name = "/moduleMine/SkinHomePage5")
    public MinePage skinHomePage5;
    @Autowired(name = "/moduleMine/SkinHomePage6")
    public MinePage skinHomePage6;
    @Autowired(name = "/moduleMine/SkinHomePage7")
    public MinePage skinHomePage7;
    @Autowired(name = "/moduleMine/SkinHomePage10")
    public MinePage skinHomePage10;
    @Autowired(name = "/moduleMine/SkinHomePage11")
    public MinePage skinHomePage11;
    /**
     * The numbered mine providers 94 to 97 map one-to-one onto MenuId.MINE94 to MINE97 when
     * pageFragments is built.
     */
    @Autowired(name = "/moduleMine/MineFragment94")
    public MinePage mineFragment94;
    @Autowired(name = "/moduleMine/MineFragment95")
    public MinePage mineFragment95;
    @Autowired(name = "/moduleMine/MineFragment96")
    public MinePage mineFragment96;
    @Autowired(name = "/moduleMine/MineFragment97")
    public MinePage mineFragment97;
    /**
     * Rank skins 1 to 3 map to SKIN_RANK1 to SKIN_RANK3; no event code in onEvent selects these
     * tabs, so they are reached only by tapping.
     */
    @Autowired(name = "/moduleMine/SkinRank1")
    public MinePage skinRank1;
    @Autowired(name = "/moduleMine/SkinRank2")
    public MinePage skinRank2;
    @Autowired(name = "/moduleMine/SkinRank3")
    public MinePage skinRank3;
    /**
     * Invitation skins 1 to 4 map to SKIN_INVITATION1 to SKIN_INVITATION4, and event codes 12002
     * to 12005 select those tabs in the same order.
     */
    @Autowired(name = "/moduleMine/SkinInvitation1")
    public MinePage skinInvitation1;
    @Autowired(name = "/moduleMine/SkinInvitation2")
    public MinePage skinInvitation2;
    @Autowired(name = "/moduleMine/SkinInvitation3")
    public MinePage skinInvitation3;
    @Autowired(name = "/moduleMine/SkinInvitation4")
    public MinePage skinInvitation4;
    /**
     * Sign skins 1 to 4 map to SKIN_SING1 to SKIN_SING4 as that enum spells them; skinEarnWay1 and
     * skinSignWay2 below map to SKIN_EARNWAY1 and SKIN_EARNWAY2.
     */
    @Autowired(name = "/moduleMine/SkinSign1")
    public MinePage skinSign1;
    @Autowired(name = "/moduleMine/SkinSign2")
    public MinePage skinSign2;
    @Autowired(name = "/moduleMine/SkinSign3")
    public MinePage skinSign3;
    @Autowired(name = "/moduleMine/SkinSign4")
    public MinePage skinSign4;
    @Autowired(name = "/moduleMine/SkinEarnWay1")
    public MinePage skinEarnWay1;
    @Autowired(name = "/moduleMine/SkinSignWay2")
    public MinePage skinSignWay2;
    /**
     * Feeds mineZbPage, placed at PERSONAL_CENTER_ZB tabs.
     */
    @Autowired(name = "/moduleMine/MineZbFragment")
    public MinePage mineZbFragment;
    @Autowired(name = "/moduleMine/MineMarketFragment")
    public MinePage mineMarketFragment;
    @Autowired(name = "/moduleMine/MineMarket2Fragment")
    public MinePage mineMarket2Fragment;
    /**
     * Feeds mineZbOnlyUserPage, placed at MINE_NOT_ZB tabs.
     */
    @Autowired(name = "/moduleMine/MineZbOnlyUserFragment")
    public MinePage mineZbOnlyUserFragment;
    /**
     * Content providers from here on (joke, bells, wallpaper, recipe classify, calendar, almanac,
     * box) map to JOKE_1, BELL_1, WALLPAPER_1, CP_CLASSIFY, CALENDAR_1, CALENDAR_2 and CALENDAR_3
     * tabs.
     */
    @Autowired(name = "/moduleCoreJOKE/HomeFragment")
    public JokePage jokeHomeFragment;
    @Autowired(name = "/moduleCoreBells/HomeFragment")
    public BellsPage bellsHomeFragment;
    @Autowired(name = "/moduleWallpaper/WallpaperFragment")
    public WallpaperPage wallpaperFragment;
    @Autowired(name = "/moduleCaipu/ClassifyFragment")
    public ClassifyPage classifyFragment;
    @Autowired(name = "/moduleCarlendar/CarlendarHomeFragment")
    public CalendarPage carlendarHomeFragment;
    @Autowired(name = "/moduleCarlendar/AlmanacHomeFragment")
    public CalendarPage almanacHomeFragment;
    @Autowired(name = "/moduleModuleBox/BoxHomeFragment")
    public BoxPage boxHomeFragment;
    /**
     * Typed as OperationPage; its fragment goes to CROWDSOURING tabs, spelled as in MenuId.
     */
    @Autowired(name = "/moduleCoreFindyr/FindyrCorowdsourcingFragment")
    public OperationPage findyrCorowdsourcingFragment;
    /**
     * Only BIBLE_1 tabs use this provider's fragment; BIBLE_2, BIBLE_3 and the DELIGOU ids are
     * given null slots in pageFragments instead.
     */
    @Autowired(name = "/moduleBible/BibleFragment")
    public BiblePage bibleFragment;
    /**
     * The three sleep providers map in order to SLEEP_1, SLEEP_2 and SLEEP_3.
     */
    @Autowired(name = "/moduleSleep/SleepMainFragment")
    public SleepPage sleepMainFragment;
    @Autowired(name = "/moduleSleep/SleepPictureFragment")
    public SleepPage sleepPictureFragment;
    @Autowired(name = "/moduleSleep/SleepArticleFragment")
    public SleepPage sleepArticleFragment;
    /**
     * Bells variants map to BELL_1_FIND, BELL_1_FM, BELL_1_CLASSIFY, BELL_2_MAIN and BELL_2_RANK;
     * the second wallpaper provider below fills BELL_2_WALLPAPER tabs.
     */
    @Autowired(name = "/moduleCoreBells/BellsHomeMain1Fragment")
    public BellsPage bellsHomeMain1Fragment;
    @Autowired(name = "/moduleCoreBells/BellsHomeFMMainFragment")
    public BellsPage bellsHomeFMMainFragment;
    @Autowired(name = "/moduleCoreBells/BellsClassifyFragment")
    public BellsPage bellsClassifyFragment;
    @Autowired(name = "/moduleCoreBells/Bells2MainFragment")
    public BellsPage bells2MainFragment;
    @Autowired(name = "/moduleCoreBells/Bells2RankFragment")
    public BellsPage bells2RankFragment;
    @Autowired(name = "/moduleWallpaper/Wallpaper2HomeFragment")
    public WallpaperPage wallpaper2HomeFragment;
    /**
     * The first e-commerce group maps to DISCOUNT_1_MAIN, DISCOUNT_1_CLASSIFY, DISCOUNT_1_ACTIVITY
     * and DISCOUNT_1_MINE in declaration order.
     */
    @Autowired(name = "/moduleCoreE_Commerce/E_CommerceFragment")
    public ECommercePage eCommerceFragment;
    @Autowired(name = "/moduleCoreE_Commerce/E_CommerceClassfyFragment")
    public ECommercePage eCommerceClassfyFragment;
    @Autowired(name = "/moduleCoreE_Commerce/E_CommerceEventPrefectureFragment")
    public ECommercePage eCommerceEventPrefectureFragment;
    @Autowired(name = "/moduleCoreE_Commerce/E_CommerceMineFragment")
    public ECommercePage eCommerceMineFragment;
    /**
     * The second e-commerce group maps to DISCOUNT_2_BUY, DISCOUNT_2_HALF, DISCOUNT_2_LIST and
     * DISCOUNT_2_MINE.
     */
    @Autowired(name = "/moduleCoreE_Commerce/E_Commerce_1_MainFragment")
    public ECommercePage eCommerce1MainFragment;
    @Autowired(name = "/moduleCoreE_Commerce/E_Commerce_1_InfantFragment")
    public ECommercePage eCommerce1InfantFragment;
    @Autowired(name = "/moduleCoreE_Commerce/E_Commerce_1_EventPrefectureFragment")
    public ECommercePage eCommerce1EventPrefectureFragment;
    @Autowired(name = "/moduleCoreE_Commerce/E_Commerce_1_MineFragment")
    public ECommercePage eCommerce1MineFragment;
    /**
     * Pet, clothing, part-time and micro-mall providers all share the ECommercePage type, and only
     * its getFragment method is used; they map to the PET_*, MAN_CLOTHES_*, AVOCATION_* and
     * GOODS_* ids.
     */
    @Autowired(name = "/moduleCore_Pet/Pet_HomeFragment")
    public ECommercePage petHomeFragment;
    @Autowired(name = "/moduleCore_Pet/PetClassroomFragment")
    public ECommercePage petClassroomFragment;
    @Autowired(name = "/moduleCore_Pet/Pet_StoreFragment")
    public ECommercePage petStoreFragment;
    @Autowired(name = "/moduleCore_Pet/Pet_WallpaperFragment")
    public ECommercePage petWallpaperFragment;
    @Autowired(name = "/moduleCore_Pet/Pet_MineFragment")
    public ECommercePage petMineFragment;
    @Autowired(name = "/moduleManClothes/ManClothesMainFragment")
    public ECommercePage manClothesMainFragment;
    @Autowired(name = "/moduleManClothes/ManClothesCounselorFragment")
    public ECommercePage manClothesCounselorFragment;
    @Autowired(name = "/moduleManClothes/ManClothesStoreFragment")
    public ECommercePage manClothesStoreFragment;
    @Autowired(name = "/moduleManClothes/ManClothesClassifyFragment")
    public ECommercePage manClothesClassifyFragment;
    @Autowired(name = "/moduleManClothes/ManClothesMineFragment")
    public ECommercePage manClothesMineFragment;
    @Autowired(name = "/Modulecore_Part_Time/Part_Time_HomeMainFragment")
    public ECommercePage partTimeHomeMainFragment;
    @Autowired(name = "/Modulecore_Part_Time/Part_Time_AvocationFragment")
    public ECommercePage partTimeAvocationFragment;
    @Autowired(name = "/Modulecore_Part_Time/Part_Time_AvocationPrivateLetterFragment")
    public ECommercePage partTimeAvocationPrivateLetterFragment;
    @Autowired(name = "/Modulecore_Part_Time/Part_Time_MineFragment")
    public ECommercePage partTimeMineFragment;
    @Autowired(name = "/Modulecore_Micro_Mall/Micro_Mall_HomeFragment")
    public ECommercePage microMallHomeFragment;
    @Autowired(name = "/Modulecore_Micro_Mall/BusinessCardFragment")
    public ECommercePage businessCardFragment;
    @Autowired(name = "/Modulecore_Micro_Mall/Micro_Mall_EnterFragment")
    public ECommercePage microMallEnterFragment;
    @Autowired(name = "/Modulecore_Micro_Mall/Micro_Mall_MineFragment")
    public ECommercePage microMallMineFragment;
    /**
     * Feeds zbMainPage for MAKE_MONEY_ZB tabs; handleNewUserPackage acts only while that page is
     * visible.
     */
    @Autowired(name = "/moduleCoreFindyr/ZbMainFragment")
    public OperationPage zbMainFragment;
    /**
     * Feeds zbMainMarketPage for ZB_MAIN_MARKET tabs; event 13002 selects it, and in one package
     * build a click on it is routed through the cash-index check.
     */
    @Autowired(name = "/moduleCoreFindyr/ZbMainMarketFragment")
    public OperationPage zbMainMarketFragment;
    /**
     * Feeds lobbyPage for ZB_LOBBY_MARKET tabs, which event 13001 selects.
     */
    @Autowired(name = "/moduleCoreFindyr/lobbyFragment")
    public OperationPage lobbyFragment;
    /**
     * Feeds invitationNewPage for INVITATION tabs; event 12001 selects it, and the invite-code
     * flow in handleVersionUpdate scans for this id.
     */
    @Autowired(name = "/moduleInvitation/InvitationNewFragment")
    public InvitationPage invitationNewFragment;
    /**
     * The other two invitation variants map to MDR_INVITE and YW_INVITE, selected by events 12007
     * and 12008.
     */
    @Autowired(name = "/moduleInvitation/InvitationMdrFragment")
    public InvitationPage invitationMdrFragment;
    @Autowired(name = "/moduleInvitation/InvitationYwFragment")
    public InvitationPage invitationYwFragment;
    @Autowired(name = "/moduleCoreFindyr/ZbOnlyMainFragment")
    public OperationPage zbOnlyMainFragment;
    @Autowired(name = "/moduleCoreFindyr/AsoOnlyMainFragment")
    public OperationPage asoOnlyMainFragment;
    /**
     * Feeds searchTogetherPage for SEARCH_TOGETHER; event 6014 selects it, and in both special
     * package builds a click on it first asks the cash-index endpoint.
     */
    @Autowired(name = "/moduleCoreFindyr/SearchTogetherFragment")
    public OperationPage searchTogetherFragment;
    @Autowired(name = "/moduleCoreFindyr/SearchTogetherExpertFragment")
    public OperationPage searchTogetherExpertFragment;
    @Autowired(name = "/moduleMine/MainMarketFragment")
    public MinePage mainMarketFragment;
    @Autowired(name = "/moduleMine/MainMarket2Fragment")
    public MinePage mainMarket2Fragment;
    /**
     * Feeds mineNewPage for MINE_NEW tabs.
     */
    @Autowired(name = "/moduleMine/MineNewFragment")
    public MinePage mineNewFragment;
    /**
     * Answer, ID-photo and scan providers map to ANSWER, ZJZ_*, SCAN_* and ANSWER_SKIN_* ids;
     * answerGFragment is used only by the single-channel branch of initView, which fills both tabs
     * from it.
     */
    @Autowired(name = "/moduleMine/AnswerFragment")
    public MinePage answerFragment;
    @Autowired(name = "/moduleMine/AnswerGFragment")
    public MinePage answerGFragment;
    @Autowired(name = "/moduleMine/IdPhotoMainFragment")
    public MinePage idPhotoMainFragment;
    @Autowired(name = "/moduleMine/IdPhotoOrderFragment")
    public MinePage idPhotoOrderFragment;
    @Autowired(name = "/moduleMine/IdPhotoMineFragment")
    public MinePage idPhotoMineFragment;
    @Autowired(name = "/moduleMine/IdPhotoMineSkinFragment")
    public MinePage idPhotoMineSkinFragment;
    @Autowired(name = "/moduleMine/ScanMainFragment")
    public MinePage scanMainFragment;
    @Autowired(name = "/moduleMine/ScanDocumentFragment")
    public MinePage scanDocumentFragment;
    @Autowired(name = "/moduleMine/AnswerSkinMain1Fragment")
    public MinePage answerSkinMain1Fragment;
    @Autowired(name = "/moduleMine/AnswerSkinMain2Fragment")
    public MinePage answerSkinMain2Fragment;
    @Autowired(name = "/moduleMine/AnswerSkinRankFragment")
    public MinePage answerSkinRankFragment;
    /**
     * Feeds guessIdiomSkinPage for GUESS_IDIOM_SKIN tabs; the Skin4 idiom provider below fills
     * SKIN4_ANSWER_IDIOM.
     */
    @Autowired(name = "/moduleGameGuessIdiom/GuessIdiomSkinFragment")
    public GuessIdiomPage guessIdiomSkinFragment;
    @Autowired(name = "/moduleMine/AnswerChallengeFragment")
    public MinePage answerChallengeFragment;
    @Autowired(name = "/moduleMine/AnswerMineFragment")
    public MinePage answerMineFragment;
    /**
     * Both yilan providers contribute through getVerticalFragment, not getFragment, feeding
     * YILAN_DY and YILAN_KS tabs respectively.
     */
    @Autowired(name = "/moduleCoreVideo/YilanFragment")
    public VideoPage yilanFragment;
    @Autowired(name = "/moduleCoreVideo/YilanFragment2")
    public VideoPage yilanFragment2;
    /**
     * Skin4 providers map to SKIN4_PET_*, SKIN4_BELLS_*, SKIN4_ANSWER_MAIN and SKIN4_PART_TIME_*
     * tabs; events 16001 to 16003 select the bells main, bells challenge and part-time information
     * tabs.
     */
    @Autowired(name = "/moduleCore_Pet/Skin4_Pet_MainFragment")
    public ECommercePage skin4PetMainFragment;
    @Autowired(name = "/moduleCore_Pet/Skin4_Pet_FoodFragment")
    public ECommercePage skin4PetFoodFragment;
    @Autowired(name = "/moduleCoreBells/Skin4BellsMainFragment")
    public BellsPage skin4BellsMainFragment;
    @Autowired(name = "/moduleCoreBells/Skin4BellsChallengeFragment")
    public BellsPage skin4BellsChallengeFragment;
    @Autowired(name = "/moduleMine/AnswerSkin4AnswerFragment")
    public MinePage answerSkin4AnswerFragment;
    @Autowired(name = "/moduleGameGuessIdiom/GuessIdiomSkin4Fragment")
    public GuessIdiomPage guessIdiomSkin4Fragment;
    @Autowired(name = "/Modulecore_Part_Time/Skin4_Part_Time_MainFragment")
    public ECommercePage skin4PartTimeMainFragment;
    @Autowired(name = "/Modulecore_Part_Time/Skin4_Part_Time_InformationFragment")
    public ECommercePage skin4PartTimeInformationFragment;
    @Autowired(name = "/Modulecore_Part_Time/Skin4_Part_Time_StoreFragment1")
    public ECommercePage skin4PartTimeStoreFragment1;
    @Autowired(name = "/Modulecore_Part_Time/Skin4_Part_Time_StoreFragment2")
    public ECommercePage skin4PartTimeStoreFragment2;
    @Autowired(name = "/Modulecore_Part_Time/Skin4_Part_Time_StoreFragment3")
    public ECommercePage skin4PartTimeStoreFragment3;
    /**
     * New mine providers 2 to 4 map to NO_WITHDRAW_PERSON_CENTER1 to 3, shifted by one against
     * their numbering.
     */
    @Autowired(name = "/moduleMine/MineFragmentNew2")
    public MinePage mineFragmentNew2;
    @Autowired(name = "/moduleMine/MineFragmentNew3")
    public MinePage mineFragmentNew3;
    @Autowired(name = "/moduleMine/MineFragmentNew4")
    public MinePage mineFragmentNew4;
    @Autowired(name = "/moduleMine/HistoryDayFragment")
    public MinePage historyDayFragment;
    /**
     * Feeds operationHomePage for OPERATION_HOME. In the tab-click and initData scans this id sets
     * isSkin to 1, and event 17002 selects its tab.
     */
    @Autowired(name = "/moduleCoreFindyr/OperationHomeFragment")
    public OperationPage operationHomeFragment;
    /**
     * Feeds operationHomeSkinPage for OPERATION_HOME_SKIN; it corresponds to isSkin 2 and event
     * 17006.
     */
    @Autowired(name = "/moduleCoreFindyr/OperationHomeSkinFragment")
    public OperationPage operationHomeSkinFragment;
    /**
     * Feeds operationSignPackagePage for OPERATION_SIGN_PACKAGE, which event 17004 selects; the
     * second sign-package provider fills OPERATION_SIGN_PACKAGE2.
     */
    @Autowired(name = "/moduleCoreFindyr/OperationSignPackageFragment")
    public OperationPage operationSignPackageFragment;
    @Autowired(name = "/moduleCoreFindyr/OperationSignPackage2Fragment")
    public OperationPage operationSignPackage2Fragment;
    /**
     * Feeds operationHomeSkin2Page for OPERATION_HOME_SKIN2; isSkin 3 and event 17008.
     */
    @Autowired(name = "/moduleCoreFindyr/OperationHomeSkin2Fragment")
    public OperationPage operationHomeSkin2Fragment;
    /**
     * Despite its name this fills OPERATION_HOME_MARKET tabs; in the scans that id sets isSkin 4,
     * and event 17009 selects it.
     */
    @Autowired(name = "/moduleCoreFindyr/OperationHome2Fragment")
    public OperationPage operationHome2Fragment;
    /**
     * OPERATION_HOME_SKIN2_2 tabs use this page; isSkin 5 and event 17010.
     */
    @Autowired(name = "/moduleCoreFindyr/OperationHomeSkin2_2Fragment")
    public OperationPage operationHomeSkin2_2Fragment;
    /**
     * Skin 5 and skin 6 providers map to OPERATION_HOME_SKIN5 and SKIN6, giving isSkin 6 and 7 and
     * events 17011 and 17012.
     */
    @Autowired(name = "/moduleCoreFindyr/OperationHomeSkin5Fragment")
    public OperationPage operationHomeSkin5Fragment;
    @Autowired(name = "/moduleCoreFindyr/OperationHomeSkin6Fragment")
    public OperationPage operationHomeSkin6Fragment;
    /**
     * Skin 3 and skin 4 map to isSkin 8 and 9 and events 17013 and 17014, so isSkin order does not
     * follow the skin numbers.
     */
    @Autowired(name = "/moduleCoreFindyr/OperationHomeSkin3Fragment")
    public OperationPage operationHomeSkin3Fragment;
    @Autowired(name = "/moduleCoreFindyr/OperationHomeSkin4Fragment")
    public OperationPage operationHomeSkin4Fragment;
    /**
     * Skins 7 to 11 map to isSkin 10 to 14 and to events 17015 to 17019 in that order.
     */
    @Autowired(name = "/moduleCoreFindyr/OperationHomeSkin7Fragment")
    public OperationPage operationHomeSkin7Fragment;
    @Autowired(name = "/moduleCoreFindyr/OperationHomeSkin8Fragment")
    public OperationPage operationHomeSkin8Fragment;
    @Autowired(name = "/moduleCoreFindyr/OperationHomeSkin9Fragment")
    public OperationPage operationHomeSkin9Fragment;
    @Autowired(name = "/moduleCoreFindyr/OperationHomeSkin10Fragment")
    public OperationPage operationHomeSkin10Fragment;
    @Autowired(name = "/moduleCoreFindyr/OperationHomeSkin11Fragment")
    public OperationPage operationHomeSkin11Fragment;
    /**
     * Feeds rechargeMainPage for RECHARGE_MAIN; isSkin 15 and event 17020.
     */
    @Autowired(name = "/moduleCoreFindyr/RechargeMainFragment")
    public OperationPage rechargeMainFragment;
    /**
     * Feeds wifi1MainPage for WIFI1_MAIN, isSkin 16 and event 17024; the Wlcs and Hd pages below
     * are selected by 17022 and 17023.
     */
    @Autowired(name = "/moduleCoreFindyr/Wifi1MainFragment")
    public OperationPage wifi1MainFragment;
    @Autowired(name = "/moduleCoreFindyr/Wifi1WlcsFragment")
    public OperationPage wifi1WlcsFragment;
    @Autowired(name = "/moduleCoreFindyr/Wifi1HdFragment")
    public OperationPage wifi1HdFragment;
    @Autowired(name = "/moduleCoreFindyr/Wifi1MineFragment")
    public OperationPage wifi1MineFragment;
    @Autowired(name = "/moduleCoreFindyr/Wifi1Mine2Fragment")
    public OperationPage wifi1Mine2Fragment;
    /**
     * RECHARGE_MAIN2 and RECHARGE_MAIN3 pages, isSkin 17 and 18, selected by events 17025 and
     * 17027.
     */
    @Autowired(name = "/moduleCoreFindyr/RechargeMain2Fragment")
    public OperationPage rechargeMain2Fragment;
    @Autowired(name = "/moduleCoreFindyr/RechargeMain3Fragment")
    public OperationPage rechargeMain3Fragment;

    /**
     * Fragment fields below hold what initView extracted from the providers. Each stays null when
     * its provider is missing, and a null entry in pageFragments makes switchFragment add nothing
     * for that tab.
     */
    private Fragment cpHomePage;
    private Fragment newsHomePage;
    private Fragment videoHorizontalPage;
    private Fragment taskCenterPage;
    private Fragment videoVerticalPage;
    private Fragment makeMoneyPage;
    private Fragment gameCenterApiPage;
    private Fragment gameCenterApiNewPage;
    private Fragment personalCenter1Page;
    private Fragment personalCenter2Page;
    private Fragment webMine1Page;
    private Fragment webMine2Page;
    private Fragment webMessage1Page;
    private Fragment webMessage2Page;
    private Fragment webArticlePage;
    private Fragment webCirclePage;
    private Fragment mineFragment5Page;
    private Fragment mineFragment6Page;
    private Fragment mineFragment7Page;
    private Fragment skinHomePage1Page;
    private Fragment skinHomePage2Page;
    private Fragment skinHomePage3Page;
    private Fragment skinHomePage4Page;
    private Fragment skinHomePage5Page;
    private Fragment skinHomePage6Page;
    private Fragment skinHomePage7Page;
    private Fragment skinHomePage10Page;
    private Fragment skinHomePage11Page;
    private Fragment mineFragment94Page;
    private Fragment mineFragment95Page;
    private Fragment mineFragment96Page;
    private Fragment mineFragment97Page;
    private Fragment skinRank1Page;
    private Fragment skinRank2Page;
    private Fragment skinRank3Page;
    private Fragment skinInvitation1Page;
    private Fragment skinInvitation2Page;
    private Fragment skinInvitation3Page;
    private Fragment skinInvitation4Page;
    private Fragment skinSign1Page;
    private Fragment skinSign2Page;
    private Fragment skinSign3Page;
    private Fragment skinSign4Page;
    private Fragment skinEarnWay1Page;
    private Fragment skinSignWay2Page;
    private Fragment mineZbPage;
    private Fragment mineMarketPage;
    private Fragment mineMarket2Page;
    private Fragment mineZbOnlyUserPage;
    private Fragment jokeHomePage;
    private Fragment bellsHomePage;
    private Fragment wallpaperPage;
    private Fragment classifyPage;
    private Fragment carlendarHomePage;
    private Fragment almanacHomePage;
    private Fragment boxHomePage;
    private Fragment biblePage;
    private Fragment bible2Page;
    private Fragment bible3Page;
    private Fragment deligou1Page;
    private Fragment deligou2Page;
    private Fragment deligou3Page;
    private Fragment sleepMainPage;
    private Fragment sleepPicturePage;
    private Fragment sleepArticlePage;
    private Fragment findyrCorowdsourcingPage;
    private Fragment bellsHomeMain1Page;
    private Fragment bellsHomeFmMainPage;
    private Fragment bellsClassifyPage;
    private Fragment bells2MainPage;
    private Fragment bells2RankPage;
    private Fragment wallpaper2HomePage;
    private Fragment eCommercePage;
    private Fragment eCommerceClassfyPage;
    private Fragment eCommerceEventPrefecturePage;
    private Fragment eCommerceMinePage;
    private Fragment eCommerce1MainPage;
    private Fragment eCommerce1InfantPage;
    private Fragment eCommerce1EventPrefecturePage;
    private Fragment eCommerce1MinePage;
    private Fragment petHomePage;
    private Fragment petClassroomPage;
    private Fragment petStorePage;
    private Fragment petWallpaperPage;
    private Fragment petMinePage;
    private Fragment manClothesMainPage;
    private Fragment manClothesCounselorPage;
    private Fragment manClothesStorePage;
    private Fragment manClothesClassifyPage;
    private Fragment manClothesMinePage;
    private Fragment partTimeHomeMainPage;
    private Fragment partTimeAvocationPage;
    private Fragment partTimeAvocationPrivateLetterPage;
    private Fragment partTimeMinePage;
    private Fragment microMallHomePage;
    private Fragment businessCardPage;
    private Fragment microMallEnterPage;
    private Fragment microMallMinePage;
    private Fragment zbMainPage;
    private Fragment invitationNewPage;
    private Fragment invitationMdrPage;
    private Fragment invitationYwPage;
    private Fragment zbOnlyMainPage;
    private Fragment asoOnlyMainPage;
    private Fragment zbMainMarketPage;
    private Fragment lobbyPage;
    private Fragment searchTogetherPage;
    private Fragment searchTogetherExpertPage;
    private Fragment mainMarketPage;
    private Fragment mainMarket2Page;
    private Fragment mineNewPage;
    private Fragment answerPage;
    private Fragment answerGPage;
    private Fragment idPhotoMainPage;
    private Fragment idPhotoOrderPage;
    private Fragment idPhotoMinePage;
    private Fragment idPhotoMineSkinPage;
    private Fragment scanMainPage;
    private Fragment scanDocumentPage;
    private Fragment answerSkinMain1Page;
    private Fragment answerSkinMain2Page;
    private Fragment answerSkinRankPage;
    private Fragment guessIdiomSkinPage;
    private Fragment answerChallengePage;
    private Fragment answerMinePage;
    private Fragment yilanDyPage;
    private Fragment yilanKsPage;
    private Fragment skin4PetMainPage;
    private Fragment skin4PetFoodPage;
    private Fragment skin4BellsMainPage;
    private Fragment skin4BellsChallengePage;
    private Fragment answerSkin4AnswerPage;
    private Fragment guessIdiomSkin4Page;
    private Fragment skin4PartTimeMainPage;
    private Fragment skin4PartTimeInformationPage;
    private Fragment skin4PartTimeStore1Page;
    private Fragment skin4PartTimeStore2Page;
    private Fragment skin4PartTimeStore3Page;
    private Fragment mineFragmentNew2Page;
    private Fragment mineFragmentNew3Page;
    private Fragment mineFragmentNew4Page;
    private Fragment historyDayPage;
    /**
     * The operation and recharge page fields from here on are also read through Fragment.isVisible
     * in onNavigationItemClick, which is true only when the fragment is added, its view is
     * attached and it is not hidden.
     */
    private Fragment operationHomePage;
    private Fragment operationHomeSkinPage;
    private Fragment operationSignPackagePage;
    private Fragment operationSignPackage2Page;
    private Fragment operationHomeSkin2Page;
    private Fragment operationHome2Page;
    private Fragment operationHomeSkin2_2Page;
    private Fragment operationHomeSkin5Page;
    private Fragment operationHomeSkin6Page;
    private Fragment operationHomeSkin3Page;
    private Fragment operationHomeSkin4Page;
    private Fragment operationHomeSkin7Page;
    private Fragment operationHomeSkin8Page;
    private Fragment operationHomeSkin9Page;
    private Fragment operationHomeSkin10Page;
    private Fragment operationHomeSkin11Page;
    private Fragment rechargeMainPage;
    private Fragment wifi1MainPage;
    private Fragment wifi1WlcsPage;
    private Fragment wifi1HdPage;
    private Fragment wifi1MinePage;
    private Fragment wifi1Mine2Page;
    private Fragment rechargeMain2Page;
    private Fragment rechargeMain3Page;

    /**
     * 切换前后的 fragment
     */
    private Fragment targetFragment;
    /**
     * Reassigned from tag lookups on every switchFragment call, so neither field carries meaning
     * between calls.
     */
    private Fragment currentFragment;

    /**
     * Null on a fresh launch and the restored state on recreation; the first-tab selection in
     * handleVersionUpdate runs only when it is null, so a tab restored in onRestoreInstanceState
     * is not overwritten.
     */
    private Bundle savedBundle;

    /**
     * Banner shown by animateLayoutIn when event 1004's index request reports a pending
     * first-group withdrawal, and set to GONE otherwise.
     */
    private LinearLayout llDialogWithdraw;

    /**
     * Built once in onResume and reused across resumes; onPause cancels it.
     */
    private TranslateAnimation ttsAnimation = null;
    private int resumeNum = 0;  //onResume 次数，非首次时查询是否弹出提现弹窗

    /**
     * 底部导航
     */
    private FreedomBottomLinearLayout cpNavigation;

    /**
     * 首页所有页面集合
     */
    private List<Fragment> pageFragments;

    /**
     * 提现提示文本
     */
    private TextView tvDialogTips;

    /**
     * 去提现按钮
     */
    private TextView tvDialogWithdraw;

    /**
     * List from cpNavigation.getItems() captured in initView; its index i matches pageFragments
     * index i and the tag "fragment" + i.
     */
    private List<NavigationData.Item> navigationItems;

    /**
     * Manual invite-code dialog; each bind callback closes it before showing the result.
     */
    private AlertDialog invitationDialog;
    /**
     * Dialog that shows a resolved inviter; its bind callback cancels it on success.
     */
    private AlertDialog autoInvitationDialog;

    private Long recordTime;

    /**
     * Set false when handleWithdrawal shows the withdraw dialog and true just before it exits the
     * app.
     */
    private Boolean isShowWithdraw = Boolean.FALSE;

    /**
     * Looks up who owns an invite code and lets the user bind to it. The code after the first
     * hyphen is sent to acquireInfoByInvitationCode; when the server reports a match the auto
     * dialog shows that inviter, otherwise a manual-entry dialog opens. Binding in every path
     * posts to bindInviteCode and ends with a result dialog or a toast.
     */
    private void showInvitationDialog(String code) {
        // Takes the segment after the first hyphen: "jm-ABC" gives "ABC" and "jm-ABC-D" also gives
        // "ABC"; input without a hyphen throws ArrayIndexOutOfBoundsException here.
        String inviteCode = code.split("-")[1];
        // Request signing shared by every call in this class: the JSON params string followed by
        // its decimal length is MD5-encoded, so params {"a":1} of length 7 are signed as MD5 of
        // {"a":1}7.
        String params = RetrofitManager.getInstance().getParams(new UploadInviteCodeReq(inviteCode));
        RequestBody requestBody = RequestBody.create(MediaType.get(RetrofitManager.JsonMediaType), params);
        String sign = MD5Coder.encode(params + params.length());

        // schedulersTransformer is applied before exceptionTransformer; ApiObserver subclasses
        // here override only onNext, so failures are left to ApiObserver's own handling.
        RetrofitManager.getInstance()
                .getCommonService()
                .acquireInfoByInvitationCode(sign, requestBody)
                .compose(RxAdapter.schedulersTransformer())
                .compose(RxAdapter.exceptionTransformer())
                .subscribe(new ApiObserver<RespDTO<UserInfoByInvitaCodeData>>() {
                    @Override
                    public void onNext(RespDTO<UserInfoByInvitaCodeData> value) {
                        // A true has flag means the code resolves to an existing user, whose
                        // avatar URL and name are handed to the auto dialog.
                        if (value.data.getBusData().getHas()) {
                            // Dialogs are shown on ActivityManager's current activity rather than
                            // this one, so they attach to whatever activity is on top when the
                            // lookup returns.
                            autoInvitationDialog = WriteAutoInvitationNewDialog.INSTANCE.show(ActivityManager.getInstance().currentActivity(), inviteCode, value.data.getBusData().getHeadimgurl(), value.data.getBusData().getName(), new WriteAutoInvitationNewDialog.BindingInvitation() {
                                @Override
                                public void binding(@NotNull String invitationCode) {
                                    // Signs the code the dialog passes back, which may differ from
                                    // the one parsed from the clipboard text.
                                    String params = RetrofitManager.getInstance().getParams(new UploadInviteCodeReq(invitationCode));
                                    RequestBody requestBody = RequestBody.create(MediaType.get(RetrofitManager.JsonMediaType), params);
                                    String sign = MD5Coder.encode(params + params.length());

                                    RetrofitManager.getInstance()
                                            .getCommonService()
                                            .bindInviteCode(sign, requestBody)
                                            .compose(RxAdapter.schedulersTransformer())
                                            .compose(RxAdapter.exceptionTransformer())
                                            .subscribe(new ApiObserver<RespDTO<InviteCodeData>>() {
                                                @Override
                                                public void onNext(RespDTO<InviteCodeData> value) {
                                                    // The dialog is closed before the result appears so
                                                    // the two do not stack; the null check covers a
                                                    // response arriving before the field is assigned.
                                                    if (autoInvitationDialog != null && autoInvitationDialog.isShowing()) {
                                                        autoInvitationDialog.cancel();
                                                    }
                                                    // Compares the amount as text: exactly "0" gives a
                                                    // plain success toast, while any other string such
                                                    // as "0.00" or "1.5" opens the result dialog with
                                                    // that amount.
                                                    if (!value.data.getBusData().getAmount().equals("0")) {
                                                        WriteInvitationNewResultDialog.INSTANCE.show(ActivityManager.getInstance().currentActivity(), value.data.getBusData().getAmount());
                                                    } else {
                                                        ToastUtil.showToast("绑定成功");
                                                    }
                                                }
                                            });
                                }

                                @Override
                                public void myBind() {
                                    // Lets the user type a different code instead of accepting the
                                    // resolved inviter; the new dialog replaces invitationDialog.
                                    invitationDialog = WriteInvitationNewDialog.INSTANCE.show(ActivityManager.getInstance().currentActivity(), new WriteInvitationNewDialog.BindingInvitation() {
                                        @Override
                                        public void binding(@NotNull String invitationCode) {
                                            String params = RetrofitManager.getInstance().getParams(new UploadInviteCodeReq(invitationCode));
                                            RequestBody requestBody = RequestBody.create(MediaType.get(RetrofitManager.JsonMediaType), params);
                                            String sign = MD5Coder.encode(params + params.length());

                                            RetrofitManager.getInstance()
                                                    .getCommonService()
                                                    .bindInviteCode(sign, requestBody)
                                                    .compose(RxAdapter.schedulersTransformer())
                                                    .compose(RxAdapter.exceptionTransformer())
                                                    .subscribe(new ApiObserver<RespDTO<InviteCodeData>>() {
                                                        @Override
                                                        public void onNext(RespDTO<InviteCodeData> value) {
                                                            // Same closing step as the auto path, applied to the
                                                            // manual dialog.
                                                            if (invitationDialog != null && invitationDialog.isShowing()) {
                                                                invitationDialog.cancel();
                                                            }
                                                            if (!value.data.getBusData().getAmount().equals("0")) {
                                                                WriteInvitationNewResultDialog.INSTANCE.show(ActivityManager.getInstance().currentActivity(), value.data.getBusData().getAmount());
                                                            } else {
                                                                ToastUtil.showToast("绑定成功");
                                                            }
                                                        }
                                                    });
                                        }
                                    });
                                }
                            });
                        } else {
                            // No user behind the code, so the manual dialog opens straight away.
                            invitationDialog = WriteInvitationNewDialog.INSTANCE.show(ActivityManager.getInstance().currentActivity(), new WriteInvitationNewDialog.BindingInvitation() {
                                @Override
                                public void binding(@NotNull String invitationCode) {
                                    String params = RetrofitManager.getInstance().getParams(new UploadInviteCodeReq(invitationCode));
                                    RequestBody requestBody = RequestBody.create(MediaType.get(RetrofitManager.JsonMediaType), params);
                                    String sign = MD5Coder.encode(params + params.length());

                                    RetrofitManager.getInstance()
                                            .getCommonService()
                                            .bindInviteCode(sign, requestBody)
                                            .compose(RxAdapter.schedulersTransformer())
                                            .compose(RxAdapter.exceptionTransformer())
                                            .subscribe(new ApiObserver<RespDTO<InviteCodeData>>() {
                                                @Override
                                                public void onNext(RespDTO<InviteCodeData> value) {
                                                    if (invitationDialog != null && invitationDialog.isShowing()) {
                                                        invitationDialog.cancel();
                                                    }
                                                    // In this path the result dialog appears for every
                                                    // successful bind, including an amount of "0".
                                                    WriteInvitationNewResultDialog.INSTANCE.show(ActivityManager.getInstance().currentActivity(), value.data.getBusData().getAmount());
                                                }
                                            });
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Builds a native express ad manager on the current activity and asks it to fill up to four
     * containers; the close and result listeners are empty, so load outcome changes nothing here.
     */
    private void loadNativeAds(final FrameLayout fl_ad1, final FrameLayout fl_ad2, final FrameLayout fl_ad3,
                               final FrameLayout fl_ad4) {
        DialogNativeExpressManager dialogNativeExpressManager = new DialogNativeExpressManager(ActivityManager.getInstance().currentActivity());
        dialogNativeExpressManager.setOnCloseListener(() -> { });
        dialogNativeExpressManager.setAdListener(new DialogNativeExpressManager.AdListener() {
            @Override
            public void onCsjSuccess(TTNativeExpressAd ad) {
            }

            @Override
            public void onGdtSuccess() {
            }

            @Override
            public void fail() {
            }
        });

        dialogNativeExpressManager.loadAd(fl_ad1, fl_ad2, fl_ad3, fl_ad4);

    }

    /**
     * 获取是否含有某个页面
     *
     * @param menuId
     * @return
     */
    private Boolean getNavigationItem(int menuId) {
        // Reports whether any bar item's master id equals menuId; the scan has no break, so it
        // visits every item and a duplicate id still yields true.
        boolean isCurrentItem = false;
        for (int i = 0; i < cpNavigation.getItems().size(); i++) {
            if (cpNavigation.getItems().get(i).getMaster_id() == menuId) {
                isCurrentItem = true;
            }
        }
        return isCurrentItem;
    }

    /**
     * 点击底部导航栏
     */
    private void onNavigationItemClick(final View view, int position) {

        // Walks MenuId in declaration order, printing each name and ordinal to stdout until the
        // clicked tab's master id matches; ids with no MenuId entry print every value and report
        // nothing.
        for (MenuId menuId : MenuId.values()) {
            System.out.println(menuId + ", ordinal " + menuId.ordinal());

            //页面点击记录
            if (cpNavigation.getItems().get(position).getMaster_id() == menuId.id) {
                // With a MenuId whose name is "新闻" and id 5, the reported text reads
                // 点击主页面"新闻",页面ID"5"；.
                StatisticsReporter.INSTANCE.report("点击主页面" + "\"" + menuId.name + "\",页面ID" + "\"" + menuId.id + "\"；");
                break;
            }

        }

        //全屏竖版视频页不做状态栏沉浸处理
        StatusBarUtils.INSTANCE.transparencyBar(this, cpNavigation.getItems().get(position).getMaster_id() != MenuId.VIDEO_FULL_SCREEN_VERTICAL_1.id);

        // Status 2 items act as task entries: the salve id is recorded with TaskCenter and no
        // fragment switch happens for this click.
        if (cpNavigation.getItems().get(position).getStatus() == 2) {
            TaskCenter.INSTANCE.record(cpNavigation.getItems().get(position).getSalve_id());
        } else {
            // Two package names get special handling for a few tabs; every other package falls
            // through to a plain switchFragment.
            if (getPackageName().equals("com.youwan.yj")) {
                // Only SEARCH_TOGETHER and GAME_CENTER_API clicks go through the cash-index
                // request here; every other tab switches directly.
                if (cpNavigation.getItems().get(position).getMaster_id() == MenuId.SEARCH_TOGETHER.id || cpNavigation.getItems().get(position).getMaster_id() == MenuId.GAME_CENTER_API.id) {

                    // Params come from getParams(null) and are signed the same way as in
                    // showInvitationDialog.
                    CommonService commonService = RetrofitManager.getInstance().getCommonService();
                    String params = RetrofitManager.getInstance().getParams(null);
                    RequestBody body = RequestBody.create(MediaType.get(RetrofitManager.JsonMediaType), params);
                    commonService
                            .getCashIndex(MD5Coder.encode(params + params.length()), body)
                            .compose(RxAdapter.schedulersTransformer())
                            .compose(RxAdapter.exceptionTransformer())
                            .subscribe(new ApiObserver<RespDTO<BusDataDTO<YwCashIndexData>>>() {
                                @SuppressLint("SetTextI18n")
                                @Override
                                public void onNext(RespDTO<BusDataDTO<YwCashIndexData>> dto) {
                                    // When today's card can be claimed the click is redirected
                                    // toward an operation-style home page; otherwise the clicked
                                    // tab opens normally.
                                    if (dto.data.getBusData().getToday_can_get_card()) {
                                        // Scans the whole bar and keeps the last matching id, so
                                        // items [OPERATION_HOME, other, RECHARGE_MAIN] end with
                                        // isSkin 15, not 1. 0 means no operation-style page
                                        // exists.
                                        int isSkin = 0;

                                        //判断首页是不是操作页
                                        for (int i = 0; i < cpNavigation.getItems().size(); i++) {
                                            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME.id) {
                                                isSkin = 1;
                                            }
                                            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN.id) {
                                                isSkin = 2;
                                            }
                                            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN2.id) {
                                                isSkin = 3;
                                            }
                                            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_MARKET.id) {
                                                isSkin = 4;
                                            }
                                            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN2_2.id) {
                                                isSkin = 5;
                                            }
                                            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN5.id) {
                                                isSkin = 6;
                                            }
                                            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN6.id) {
                                                isSkin = 7;
                                            }
                                            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN3.id) {
                                                isSkin = 8;
                                            }
                                            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN4.id) {
                                                isSkin = 9;
                                            }
                                            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN7.id) {
                                                isSkin = 10;
                                            }
                                            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN8.id) {
                                                isSkin = 11;
                                            }
                                            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN9.id) {
                                                isSkin = 12;
                                            }
                                            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN10.id) {
                                                isSkin = 13;
                                            }
                                            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN11.id) {
                                                isSkin = 14;
                                            }
                                            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.RECHARGE_MAIN.id) {
                                                isSkin = 15;
                                            }
                                            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.WIFI1_MAIN.id) {
                                                isSkin = 16;
                                            }
                                            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.RECHARGE_MAIN2.id) {
                                                isSkin = 17;
                                            }
                                            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.RECHARGE_MAIN3.id) {
                                                isSkin = 18;
                                            }

                                        }
                                        //判断当前内容隐藏还是显示
                                        if (isSkin == 0) {
                                            // No operation page in the bar, so the clicked tab
                                            // opens as usual.
                                            switchFragment(position);
                                        } else if (isSkin == 1) {
                                            // With isSkin 1, a visible operation home posts code
                                            // 17001; otherwise 17002 is posted, which onEvent
                                            // handles by selecting the OPERATION_HOME tab. Either
                                            // way the clicked position is never switched to in
                                            // this path.
                                            if (operationHomePage.isVisible()) {
                                                EventBus.getDefault().post(new EventMessage<>(17001));
                                            } else {
                                                EventBus.getDefault().post(new EventMessage<>(17002));
                                            }
                                        } else if (isSkin == 2) {
                                            // Codes 17001 and 17007 are posted when the target
                                            // page is already visible; onEvent in this class has
                                            // no branch for them.
                                            if (operationHomeSkinPage.isVisible()) {
                                                EventBus.getDefault().post(new EventMessage<>(17001));
                                            } else {
                                                EventBus.getDefault().post(new EventMessage<>(17006));
                                            }
                                        } else if (isSkin == 3) {
                                            // From isSkin 3 onward the visible case posts 17007,
                                            // except isSkin 4 which posts 17001 like isSkin 1 and
                                            // 2.
                                            if (operationHomeSkin2Page.isVisible()) {
                                                EventBus.getDefault().post(new EventMessage<>(17007));
                                            } else {
                                                EventBus.getDefault().post(new EventMessage<>(17008));
                                            }
                                        } else if (isSkin == 4) {
                                            if (operationHome2Page.isVisible()) {
                                                EventBus.getDefault().post(new EventMessage<>(17001));
                                            } else {
                                                EventBus.getDefault().post(new EventMessage<>(17009));
                                            }
                                        } else if (isSkin == 5) {
                                            if (operationHomeSkin2_2Page.isVisible()) {
                                                EventBus.getDefault().post(new EventMessage<>(17007));
                                            } else {
                                                EventBus.getDefault().post(new EventMessage<>(17010));
                                            }
                                        } else if (isSkin == 6) {
                                            if (operationHomeSkin5Page.isVisible()) {
                                                EventBus.getDefault().post(new EventMessage<>(17007));
                                            } else {
                                                EventBus.getDefault().post(new EventMessage<>(17011));
                                            }
                                        } else if (isSkin == 7) {
                                            if (operationHomeSkin6Page.isVisible()) {
                                                EventBus.getDefault().post(new EventMessage<>(17007));
                                            } else {
                                                EventBus.getDefault().post(new EventMessage<>(17012));
                                            }
                                        } else if (isSkin == 8) {
                                            if (operationHomeSkin3Page.isVisible()) {
                                                EventBus.getDefault().post(new EventMessage<>(17007));
                                            } else {
                                                EventBus.getDefault().post(new EventMessage<>(17013));
                                            }
                                        } else if (isSkin == 9) {
                                            if (operationHomeSkin4Page.isVisible()) {
                                                EventBus.getDefault().post(new EventMessage<>(17007));
                                            } else {
                                                EventBus.getDefault().post(new EventMessage<>(17014));
                                            }
                                        } else if (isSkin == 10) {
                                            if (operationHomeSkin7Page.isVisible()) {
                                                EventBus.getDefault().post(new EventMessage<>(17007));
                                            } else {
                                                EventBus.getDefault().post(new EventMessage<>(17015));
                                            }
                                        } else if (isSkin == 11) {
                                            if (operationHomeSkin8Page.isVisible()) {
                                                EventBus.getDefault().post(new EventMessage<>(17007));
                                            } else {
                                                EventBus.getDefault().post(new EventMessage<>(17016));
                                            }
                                        } else if (isSkin == 12) {
                                            if (operationHomeSkin9Page.isVisible()) {
                                                EventBus.getDefault().post(new EventMessage<>(17007));
                                            } else {
                                                EventBus.getDefault().post(new EventMessage<>(17017));
                                            }
                                        } else if (isSkin == 13) {
                                            if (operationHomeSkin10Page.isVisible()) {
                                                EventBus.getDefault().post(new EventMessage<>(17007));
                                            } else {
                                                EventBus.getDefault().post(new EventMessage<>(17018));
                                            }
                                        } else if (isSkin == 14) {
                                            if (operationHomeSkin11Page.isVisible()) {
                                                EventBus.getDefault().post(new EventMessage<>(17007));
                                            } else {
                                                EventBus.getDefault().post(new EventMessage<>(17019));
                                            }
                                        } else if (isSkin == 15) {
                                            if (rechargeMainPage.isVisible()) {
                                                EventBus.getDefault().post(new EventMessage<>(17007));
                                            } else {
                                                EventBus.getDefault().post(new EventMessage<>(17020));
                                            }
                                        } else if (isSkin == 16) {
                                            if (wifi1MainPage.isVisible()) {
                                                EventBus.getDefault().post(new EventMessage<>(17007));
                                            } else {
                                                EventBus.getDefault().post(new EventMessage<>(17024));
                                            }
                                        } else if (isSkin == 17) {
                                            if (rechargeMain2Page.isVisible()) {
                                                EventBus.getDefault().post(new EventMessage<>(17007));
                                            } else {
                                                EventBus.getDefault().post(new EventMessage<>(17025));
                                            }
                                        } else if (isSkin == 18) {
                                            if (rechargeMain3Page.isVisible()) {
                                                EventBus.getDefault().post(new EventMessage<>(17007));
                                            } else {
                                                EventBus.getDefault().post(new EventMessage<>(17027));
                                            }
                                        }
                                    } else {
                                        // No claimable card today, so the clicked tab opens
                                        // without redirection.
                                        switchFragment(position);
                                    }
                                }
                            });
                } else {
                    // Other tabs in this package skip the network check.
                    switchFragment(position);
                }
            } else if (getPackageName().equals("com.lemon.handzb")) {
                // Same flow as the previous package, with ZB_MAIN_MARKET added to the tabs that
                // trigger the check.
                if (cpNavigation.getItems().get(position).getMaster_id() == MenuId.SEARCH_TOGETHER.id || cpNavigation.getItems().get(position).getMaster_id() == MenuId.GAME_CENTER_API.id || cpNavigation.getItems().get(position).getMaster_id() == MenuId.ZB_MAIN_MARKET.id) {
                    CommonService commonService = RetrofitManager.getInstance().getCommonService();
                    String params = RetrofitManager.getInstance().getParams(null);
                    RequestBody body = RequestBody.create(MediaType.get(RetrofitManager.JsonMediaType), params);
                    // Response handling below mirrors the previous branch case for case, including
                    // the event codes posted for each isSkin value.
                    commonService
                            .getCashIndex(MD5Coder.encode(params + params.length()), body)
                            .compose(RxAdapter.schedulersTransformer())
                            .compose(RxAdapter.exceptionTransformer())
                            .subscribe(new ApiObserver<RespDTO<BusDataDTO<YwCashIndexData>>>() {
                                @SuppressLint("SetTextI18n")
                                @Override
                                public void onNext(RespDTO<BusDataDTO<YwCashIndexData>> dto) {
                                    if (dto.data.getBusData().getToday_can_get_card()) {
                                        int isSkin = 0;

                                        //判断首页是不是操作页
                                        for (int i = 0; i < cpNavigation.getItems().size(); i++) {
                                            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME.id) {
                                                isSkin = 1;
                                            }
                                            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN.id) {
                                                isSkin = 2;
                                            }
                                            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN2.id) {
                                                isSkin = 3;
                                            }
                                            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_MARKET.id) {
                                                isSkin = 4;
                                            }
                                            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN2_2.id) {
                                                isSkin = 5;
                                            }
                                            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN5.id) {
                                                isSkin = 6;
                                            }
                                            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN6.id) {
                                                isSkin = 7;
                                            }
                                            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN3.id) {
                                                isSkin = 8;
                                            }
                                            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN4.id) {
                                                isSkin = 9;
                                            }
                                            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN7.id) {
                                                isSkin = 10;
                                            }
                                            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN8.id) {
                                                isSkin = 11;
                                            }
                                            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN9.id) {
                                                isSkin = 12;
                                            }
                                            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN10.id) {
                                                isSkin = 13;
                                            }
                                            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN11.id) {
                                                isSkin = 14;
                                            }
                                            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.RECHARGE_MAIN.id) {
                                                isSkin = 15;
                                            }
                                            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.WIFI1_MAIN.id) {
                                                isSkin = 16;
                                            }
                                            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.RECHARGE_MAIN2.id) {
                                                isSkin = 17;
                                            }
                                            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.RECHARGE_MAIN3.id) {
                                                isSkin = 18;
                                            }

                                        }
                                        //判断当前内容隐藏还是显示
                                        if (isSkin == 0) {
                                            switchFragment(position);
                                        } else if (isSkin == 1) {
                                            if (operationHomePage.isVisible()) {
                                                EventBus.getDefault().post(new EventMessage<>(17001));
                                            } else {
                                                EventBus.getDefault().post(new EventMessage<>(17002));
                                            }
                                        } else if (isSkin == 2) {
                                            if (operationHomeSkinPage.isVisible()) {
                                                EventBus.getDefault().post(new EventMessage<>(17001));
                                            } else {
                                                EventBus.getDefault().post(new EventMessage<>(17006));
                                            }
                                        } else if (isSkin == 3) {
                                            if (operationHomeSkin2Page.isVisible()) {
                                                EventBus.getDefault().post(new EventMessage<>(17007));
                                            } else {
                                                EventBus.getDefault().post(new EventMessage<>(17008));
                                            }
                                        } else if (isSkin == 4) {
                                            if (operationHome2Page.isVisible()) {
                                                EventBus.getDefault().post(new EventMessage<>(17001));
                                            } else {
                                                EventBus.getDefault().post(new EventMessage<>(17009));
                                            }
                                        } else if (isSkin == 5) {
                                            if (operationHomeSkin2_2Page.isVisible()) {
                                                EventBus.getDefault().post(new EventMessage<>(17007));
                                            } else {
                                                EventBus.getDefault().post(new EventMessage<>(17010));
                                            }
                                        } else if (isSkin == 6) {
                                            if (operationHomeSkin5Page.isVisible()) {
                                                EventBus.getDefault().post(new EventMessage<>(17007));
                                            } else {
                                                EventBus.getDefault().post(new EventMessage<>(17011));
                                            }
                                        } else if (isSkin == 7) {
                                            if (operationHomeSkin6Page.isVisible()) {
                                                EventBus.getDefault().post(new EventMessage<>(17007));
                                            } else {
                                                EventBus.getDefault().post(new EventMessage<>(17012));
                                            }
                                        } else if (isSkin == 8) {
                                            if (operationHomeSkin3Page.isVisible()) {
                                                EventBus.getDefault().post(new EventMessage<>(17007));
                                            } else {
                                                EventBus.getDefault().post(new EventMessage<>(17013));
                                            }
                                        } else if (isSkin == 9) {
                                            if (operationHomeSkin4Page.isVisible()) {
                                                EventBus.getDefault().post(new EventMessage<>(17007));
                                            } else {
                                                EventBus.getDefault().post(new EventMessage<>(17014));
                                            }
                                        } else if (isSkin == 10) {
                                            if (operationHomeSkin7Page.isVisible()) {
                                                EventBus.getDefault().post(new EventMessage<>(17007));
                                            } else {
                                                EventBus.getDefault().post(new EventMessage<>(17015));
                                            }
                                        } else if (isSkin == 11) {
                                            if (operationHomeSkin8Page.isVisible()) {
                                                EventBus.getDefault().post(new EventMessage<>(17007));
                                            } else {
                                                EventBus.getDefault().post(new EventMessage<>(17016));
                                            }
                                        } else if (isSkin == 12) {
                                            if (operationHomeSkin9Page.isVisible()) {
                                                EventBus.getDefault().post(new EventMessage<>(17007));
                                            } else {
                                                EventBus.getDefault().post(new EventMessage<>(17017));
                                            }
                                        } else if (isSkin == 13) {
                                            if (operationHomeSkin10Page.isVisible()) {
                                                EventBus.getDefault().post(new EventMessage<>(17007));
                                            } else {
                                                EventBus.getDefault().post(new EventMessage<>(17018));
                                            }
                                        } else if (isSkin == 14) {
                                            if (operationHomeSkin11Page.isVisible()) {
                                                EventBus.getDefault().post(new EventMessage<>(17007));
                                            } else {
                                                EventBus.getDefault().post(new EventMessage<>(17019));
                                            }
                                        } else if (isSkin == 15) {
                                            if (rechargeMainPage.isVisible()) {
                                                EventBus.getDefault().post(new EventMessage<>(17007));
                                            } else {
                                                EventBus.getDefault().post(new EventMessage<>(17020));
                                            }
                                        } else if (isSkin == 16) {
                                            if (wifi1MainPage.isVisible()) {
                                                EventBus.getDefault().post(new EventMessage<>(17007));
                                            } else {
                                                EventBus.getDefault().post(new EventMessage<>(17024));
                                            }
                                        } else if (isSkin == 17) {
                                            if (rechargeMain2Page.isVisible()) {
                                                EventBus.getDefault().post(new EventMessage<>(17007));
                                            } else {
                                                EventBus.getDefault().post(new EventMessage<>(17025));
                                            }
                                        } else if (isSkin == 18) {
                                            if (rechargeMain3Page.isVisible()) {
                                                EventBus.getDefault().post(new EventMessage<>(17007));
                                            } else {
                                                EventBus.getDefault().post(new EventMessage<>(17027));
                                            }
                                        }
                                    } else {
                                        switchFragment(position);
                                    }
                                }
                            });
                } else {
                    switchFragment(position);
                }
            } else {
                // Packages without special handling switch straight to the clicked tab.
                switchFragment(position);
            }
        }
    }

    /**
     * 当前展示的底部导航位置
     */
    private int currentPosition;

    /**
     * 版本更新
     *
     * @param busData
     */
    private void handleVersionUpdate(UpdateVersionData.BusData busData) {
        if (String.valueOf(busData.getVersion_number()).isEmpty()) {
            String copyContent = CopyUtils.getCopyContent();
            if (!TextUtils.isEmpty(copyContent) && copyContent.contains("jm-")) {
                String params = RetrofitManager.getInstance().getParams(null);
                RequestBody requestBody = RequestBody.create(MediaType.get(RetrofitManager.JsonMediaType), params);
                String sign = MD5Coder.encode(params + params.length());

                RetrofitManager.getInstance()
                        .getCommonService()
                        .getUserBaseInfo(sign, requestBody)
                        .compose(RxAdapter.schedulersTransformer())
                        .compose(RxAdapter.exceptionTransformer())
                        .subscribe(new ApiObserver<RespDTO<UserBaseInfoRsp>>() {
                            @Override
                            public void onNext(RespDTO<UserBaseInfoRsp> value) {
                                //没有绑定邀请码
                                if (value.data.getBusData().getCan_invite_code() && savedBundle == null) {
                                    //是否含有邀请页面
                                    boolean isCurrentItem = false;
                                    for (int i = 0; i < cpNavigation.getItems().size(); i++) {
                                        if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.INVITATION.id) {
                                            isCurrentItem = true;
                                        }
                                    }
                                    //获取第一次存储位置
                                    int index = SPUtils.getInstance().get("key_config_navigation_first_open", 0);

                                    //循环展示导航栏
                                    for (int i = 0; i < navigationItems.size(); i++) {
                                        if (navigationItems.get(i).getId() == index) {
                                            cpNavigation.setSelectorPosition(i);
                                        }
                                    }

                                    if (isCurrentItem) {
                                        if (SPUtils.getInstance().get("key_dialog_invitation", false)) {
                                            noOp();
                                        } else {
                                            noOp();
                                        }
                                    } else {
                                        noOp();
                                    }
                                }
                                if (savedBundle == null) {
                                    //获取第一次存储位置
                                    int index = SPUtils.getInstance().get("key_config_navigation_first_open", 0);
                                    //循环展示导航栏
                                    for (int i = 0; i < navigationItems.size(); i++) {
                                        if (navigationItems.get(i).getId() == index) {
                                            cpNavigation.setSelectorPosition(i);
                                        }
                                    }
                                }
                                noOp();
                            }
                        });
            } else {
                if (savedBundle == null) {
                    //获取第一次存储位置
                    int index = SPUtils.getInstance().get("key_config_navigation_first_open", 0);
                    //循环展示导航栏
                    for (int i = 0; i < navigationItems.size(); i++) {
                        if (navigationItems.get(i).getId() == index) {
                            cpNavigation.setSelectorPosition(i);
                        }
                    }
                }
                noOp();
            }

        } else {
            // 有新版本则提示更新
            if (busData.getVersion_number() > AppInfoUtils.getVersionCode()) {

                // Restores the configured first tab only on a fresh launch, before the update
                // dialog covers the screen.
                if (savedBundle == null) {
                    //获取第一次存储位置
                    int index = SPUtils.getInstance().get("key_config_navigation_first_open", 0);
                    //循环展示导航栏
                    for (int i = 0; i < navigationItems.size(); i++) {
                        if (navigationItems.get(i).getId() == index) {
                            cpNavigation.setSelectorPosition(i);
                        }
                    }
                }
                // Download URL is a fixed host prefix followed by the server's apk_url path;
                // update_type is handed to UpdateDialog unchanged.
                UpdateDialog.show(ActivityManager.getInstance().currentActivity(), "发现新版本", busData.getVersion(),
                        busData.getVersion_number(), busData.getContent(),
                        "https://upload.example/" + busData.getApk_url(), busData.getUpdate_type());
            } else {
                // No newer version, so the clipboard is checked for text containing "jm-", the
                // invite-code marker.
                String copyContent = CopyUtils.getCopyContent();
                if (!TextUtils.isEmpty(copyContent) && copyContent.contains("jm-")) {
                    String params = RetrofitManager.getInstance().getParams(null);
                    RequestBody requestBody = RequestBody.create(MediaType.get(RetrofitManager.JsonMediaType), params);
                    String sign = MD5Coder.encode(params + params.length());

                    // Fetches the user's base info to learn whether an invite code can still be
                    // bound.
                    RetrofitManager.getInstance()
                            .getCommonService()
                            .getUserBaseInfo(sign, requestBody)
                            .compose(RxAdapter.schedulersTransformer())
                            .compose(RxAdapter.exceptionTransformer())
                            .subscribe(new ApiObserver<RespDTO<UserBaseInfoRsp>>() {
                                @Override
                                public void onNext(RespDTO<UserBaseInfoRsp> value) {
                                    // can_invite_code true means the user has not yet bound an
                                    // invite code.
                                    if (value.data.getBusData().getCan_invite_code()) {
                                        //没有绑定邀请码
                                        if (savedBundle == null) {
                                            //是否含有邀请页面
                                            boolean isCurrentItem = false;
                                            // Looks for an INVITATION tab anywhere in the bar.
                                            for (int i = 0; i < cpNavigation.getItems().size(); i++) {
                                                if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.INVITATION.id) {
                                                    isCurrentItem = true;
                                                }
                                            }
                                            //获取第一次存储位置
                                            int index = SPUtils.getInstance().get("key_config_navigation_first_open", 0);

                                            //循环展示导航栏
                                            for (int i = 0; i < navigationItems.size(); i++) {
                                                // Selects each item whose getId, not master id,
                                                // equals the stored first-open id; if several match,
                                                // the last one wins, and with none nothing is
                                                // selected.
                                                if (navigationItems.get(i).getId() == index) {
                                                    cpNavigation.setSelectorPosition(i);
                                                }
                                            }

                                            if (isCurrentItem) {
                                                if (SPUtils.getInstance().get("key_dialog_invitation", false)) {
                                                    noOp();
                                                } else {
                                                    noOp();
                                                }
                                            } else {
                                                noOp();
                                            }
                                        }

                                    } else {
                                        // Already bound, so only the first-tab restore remains,
                                        // again skipped on recreation.
                                        if (savedBundle == null) {
                                            //获取第一次存储位置
                                            int index = SPUtils.getInstance().get("key_config_navigation_first_open", 0);
                                            //循环展示导航栏
                                            for (int i = 0; i < navigationItems.size(); i++) {
                                                if (navigationItems.get(i).getId() == index) {
                                                    cpNavigation.setSelectorPosition(i);
                                                }
                                            }
                                        }
                                        noOp();

                                    }
                                }
                            });
                } else {
                    // No invite marker on the clipboard: just restore the first tab on a fresh
                    // launch.
                    if (savedBundle == null) {
                        //获取第一次存储位置
                        int index = SPUtils.getInstance().get("key_config_navigation_first_open", 0);
                        //循环展示导航栏
                        for (int i = 0; i < navigationItems.size(); i++) {
                            if (navigationItems.get(i).getId() == index) {
                                cpNavigation.setSelectorPosition(i);
                            }
                        }
                    }
                    noOp();
                }

            }
        }
    }

    /**
     * 处理新用户礼包
     *
     * @param busData
     */
    private void handleNewUserPackage(NewUserPackageData.BusData busData) {
        // Runs only when the package cannot be claimed and the is_skin preference is false.
        if (!busData.getCan_get() && !SPUtils.getInstance().get("is_skin", false)) {
            //同一天只按首次处理一次
            Time t = new Time();
            t.setToNow(); // 取得系统时间。
            // android.text.format.Time numbers months from 0, so adding 1 turns the first month
            // into 1 for the stored text.
            int month = t.month + 1;
            // Builds text in the form year年month月day日, for instance 1月5日 for the fifth day of the
            // first month; string equality against the saved text marks a new day.
            String day = t.year + "年" + month + "月" + t.monthDay + "日";

            //判断日期是否相同
            if (!day.equals(SPUtils.getInstance().get("key_zb_vip_day", ""))) {
                //存储今天日期
                SPUtils.getInstance().put("key_zb_vip_day", day);
                // The date is stored even when the ZB page is hidden, so handleNewDay is skipped
                // for the rest of that day if the page is not visible on the first call.
                if (zbMainPage != null && zbMainPage.isVisible()) {
                    viewModel.handleNewDay();
                }
            } else if (zbMainPage != null && zbMainPage.isVisible()) {
                // Later calls on the same day reach handleSameDay, again only while the ZB page is
                // visible.
                viewModel.handleSameDay();
            }
        }
    }


    /**
     * 处理自动提现
     *
     * @param indexData
     */
    private void handleWithdrawal(IndexV3Data indexData) {
        // Runs BackHandlerHelper first; if a fragment consumes the back press, nothing else
        // happens here.
        if (!BackHandlerHelper.handleBackPress(this)) {
            // With showWithdrawal true the withdraw dialog is shown, reusing WithdrawHelper's
            // dialog state so a showing dialog is not opened a second time.
            if (indexData.getShowWithdrawal()) {
                isShowWithdraw = false;
                // A null dialog means none has been created yet, so show is called directly.
                if (WithdrawHelper.INSTANCE.getDialog() != null) {
                    if (!WithdrawHelper.INSTANCE.getDialog().isShowing()) {
                        WithdrawHelper.INSTANCE.show(MainActivity.this, indexData);
                    }
                } else {
                    WithdrawHelper.INSTANCE.show(MainActivity.this, indexData);

                }

            } else {
                // No withdrawal to offer, so the index response leads straight to exitApp.
                isShowWithdraw = true;
                ActivityManager.getInstance().exitApp(MainActivity.this);
            }
        }
    }

    /**
     * 切换底部导航栏，展示fragment
     */
    private void switchFragment(int position) {
        // Tabs keep their fragments alive by hiding them instead of replacing them; tags
        // "fragment" + position let FragmentManager find them again, including after recreation.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Both lookups use tags, so on recreation the restored instances are found rather than the
        // ones in pageFragments.
        targetFragment = fragmentManager.findFragmentByTag("fragment" + position);
        currentFragment = fragmentManager.findFragmentByTag("fragment" + currentPosition);
        //隐藏当前fragment转移到新的一个fragment
        if (position != currentPosition) {
            // Nothing is hidden on the first switch, when the current tag has never been added.
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }

            // Example: at position 0, clicking 2 for the first time finds no "fragment2", adds
            // pageFragments.get(2) under that tag and hides "fragment0"; going back to 0 then just
            // shows "fragment0".
            if (targetFragment != null && targetFragment.isAdded()) {
                transaction.show(targetFragment);
            } else {
                // position must be below pageFragments.size() or get throws; a null slot adds
                // nothing, leaving the area empty after the hide.
                targetFragment = pageFragments.get(position);
                if (targetFragment != null) transaction.add(R.id.frame_content, targetFragment, "fragment" + position);
            }
        }
        // Covers the first call, when position equals the starting currentPosition 0 and nothing
        // is added yet, and restore when the tag is missing.
        if (position == currentPosition && (targetFragment == null || !targetFragment.isAdded())) {
            targetFragment = pageFragments.get(position);
            if (targetFragment != null) transaction.add(R.id.frame_content, targetFragment, "fragment" + position);
        }
        // Allows the commit after onSaveInstanceState, such as from a network callback, without an
        // IllegalStateException; such a change may be lost on recreation.
        transaction.commitAllowingStateLoss();
        // Updated even when no fragment was added, so the next switch hides from this position.
        currentPosition = position;
    }

    @Override
    public void initListener() {
        // Uses luckyBagLayout, which initView assigns; if this listener runs before initView the
        // field is still null.
        luckyBagLayout.setOnClickListener(v -> ArouterNavigator.navigate("/moduleCoreFindyr/LuckyBagActivity"));

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initView() {
        // Status bar starts transparent; onNavigationItemClick later disables it for the
        // full-screen vertical video tab.
        StatusBarUtils.INSTANCE.transparencyBar(this, true);
        cpNavigation = findViewById(R.id.cp_navigation);
        llDialogWithdraw = findViewById(R.id.ll_dialog_withdraw);
        tvDialogTips = findViewById(R.id.tv_dialog_tips);
        tvDialogWithdraw = findViewById(R.id.tv_dialog_withdraw);

        luckyBagLayout = findViewById(R.id.fl_luckyBag);
        luckyAmountText = findViewById(R.id.tv_lucky_amount);

        // Button text is "去" followed by two ReplaceLetterUtils lookups; tvDialogTips in onEvent
        // uses the same pair.
        tvDialogWithdraw.setText("去" + ReplaceLetterUtils.replaceText("tx_t") + ReplaceLetterUtils.replaceText("tx_x"));
        //首页
        if (cpHomeFragment != null) {
            // Each provider is converted once here; a provider that failed to inject leaves its
            // page null, which later becomes a null slot in pageFragments.
            cpHomePage = cpHomeFragment.getFragment();
        }
        //新闻
        if (newsHomeFragment != null) {
            newsHomePage = newsHomeFragment.getFragment();
        }
        //视频横版
        if (videoDetailsFragment != null) {
            // Both video pages come from the same provider through different getters.
            videoHorizontalPage = videoDetailsFragment.getHorizontalFragment();
        }
        //视频竖版
        if (videoDetailsFragment != null) {
            videoVerticalPage = videoDetailsFragment.getVerticalFragment();
        }
        //赚钱游戏
        if (taskGameActivity != null) {
            gameCenterApiPage = taskGameActivity.getTaskFragment();
        }
        //赚钱游戏new
        if (taskGameActivity1 != null) {
            gameCenterApiNewPage = taskGameActivity1.getTaskFragment();
        }
        if (mineFragment != null) {
            personalCenter1Page = mineFragment.getFragment();
        }
        if (mineFragment2 != null) {
            personalCenter2Page = mineFragment2.getFragment();
        }
        //web主页
        if (webMine1Fragment != null) {
            webMine1Page = webMine1Fragment.getFragment();
        }
        //web主页2
        if (webMine2Fragment != null) {
            webMine2Page = webMine2Fragment.getFragment();
        }
        //web消息1
        if (webMessage1Fragment != null) {
            webMessage1Page = webMessage1Fragment.getFragment();
        }
        //web消息2
        if (webMessage2Fragment != null) {
            webMessage2Page = webMessage2Fragment.getFragment();
        }
        //资讯
        if (webArticleFragment != null) {
            webArticlePage = webArticleFragment.getFragment();
        }
        //web圈子
        if (webCircleFragment != null) {
            webCirclePage = webCircleFragment.getFragment();
        }
        if (mineFragment5 != null) {
            mineFragment5Page = mineFragment5.getFragment();
        }
        if (mineFragment6 != null) {
            mineFragment6Page = mineFragment6.getFragment();
        }
        if (mineFragment7 != null) {
            mineFragment7Page = mineFragment7.getFragment();
        }

        //皮肤首页
        if (skinHomePage1 != null) {
            skinHomePage1Page = skinHomePage1.getFragment();
        }
        if (skinHomePage2 != null) {
            skinHomePage2Page = skinHomePage2.getFragment();
        }
        if (skinHomePage3 != null) {
            skinHomePage3Page = skinHomePage3.getFragment();
        }
        if (skinHomePage4 != null) {
            skinHomePage4Page = skinHomePage4.getFragment();
        }
        if (skinHomePage5 != null) {
            skinHomePage5Page = skinHomePage5.getFragment();
        }
        if (skinHomePage6 != null) {
            skinHomePage6Page = skinHomePage6.getFragment();
        }
        if (skinHomePage7 != null) {
            skinHomePage7Page = skinHomePage7.getFragment();
        }
        if (skinHomePage10 != null) {
            skinHomePage10Page = skinHomePage10.getFragment();
        }
        if (skinHomePage11 != null) {
            skinHomePage11Page = skinHomePage11.getFragment();
        }

        //皮肤我的94
        if (mineFragment94 != null) {
            mineFragment94Page = mineFragment94.getFragment();
        }
        //皮肤我的95
        if (mineFragment95 != null) {
            mineFragment95Page = mineFragment95.getFragment();
        }
        //皮肤我的96
        if (mineFragment96 != null) {
            mineFragment96Page = mineFragment96.getFragment();
        }
        //皮肤我的97
        if (mineFragment97 != null) {
            mineFragment97Page = mineFragment97.getFragment();
        }

        //皮肤排行榜1
        if (skinRank1 != null) {
            skinRank1Page = skinRank1.getFragment();
        }
        //皮肤排行榜2
        if (skinRank2 != null) {
            skinRank2Page = skinRank2.getFragment();
        }
        //皮肤排行榜3
        if (skinRank3 != null) {
            skinRank3Page = skinRank3.getFragment();
        }

        //皮肤邀请1
        if (skinInvitation1 != null) {
            skinInvitation1Page = skinInvitation1.getFragment();
        }

        //皮肤邀请2
        if (skinInvitation2 != null) {
            skinInvitation2Page = skinInvitation2.getFragment();
        }

        //皮肤邀请3
        if (skinInvitation3 != null) {
            skinInvitation3Page = skinInvitation3.getFragment();
        }

        //皮肤邀请4
        if (skinInvitation4 != null) {
            skinInvitation4Page = skinInvitation4.getFragment();
        }

        //皮肤签到1
        if (skinSign1 != null) {
            skinSign1Page = skinSign1.getFragment();
        }

        //皮肤签到2
        if (skinSign2 != null) {
            skinSign2Page = skinSign2.getFragment();
        }

        //皮肤签到3
        if (skinSign3 != null) {
            skinSign3Page = skinSign3.getFragment();
        }

        //皮肤签到4
        if (skinSign4 != null) {
            skinSign4Page = skinSign4.getFragment();
        }

        //皮肤赚钱方式1
        if (skinEarnWay1 != null) {
            skinEarnWay1Page = skinEarnWay1.getFragment();
        }

        //皮肤赚钱方式2
        if (skinSignWay2 != null) {
            skinSignWay2Page = skinSignWay2.getFragment();
        }

        //赚吧
        if (mineZbFragment != null) {
            mineZbPage = mineZbFragment.getFragment();
        }
        //没有赚吧
        if (mineZbOnlyUserFragment != null) {
            mineZbOnlyUserPage = mineZbOnlyUserFragment.getFragment();
        }
        //市场
        if (mineMarketFragment != null) {
            mineMarketPage = mineMarketFragment.getFragment();
        }
        //市场2
        if (mineMarket2Fragment != null) {
            mineMarket2Page = mineMarket2Fragment.getFragment();
        }
        //段子
        if (jokeHomeFragment != null) {
            jokeHomePage = jokeHomeFragment.getFragment();
        }
        //铃声
        if (bellsHomeFragment != null) {
            bellsHomePage = bellsHomeFragment.getFragment();
        }
        //壁纸
        if (wallpaperFragment != null) {
            wallpaperPage = wallpaperFragment.getFragment();
        }
        //菜谱分类
        if (classifyFragment != null) {
            classifyPage = classifyFragment.getFragment();
        }
        //手机日历
        if (carlendarHomeFragment != null) {
            carlendarHomePage = carlendarHomeFragment.getFragment();
        }

        //老黄历
        if (almanacHomeFragment != null) {
            almanacHomePage = almanacHomeFragment.getFragment();
        }

        if (boxHomeFragment != null) {
            boxHomePage = boxHomeFragment.getFragment();
        }

        if (findyrCorowdsourcingFragment != null) {
            findyrCorowdsourcingPage = findyrCorowdsourcingFragment.getFragment();
        }

        if (bibleFragment != null) {
            biblePage = bibleFragment.getFragment();
        }

        //睡眠
        if (sleepMainFragment != null) {
            sleepMainPage = sleepMainFragment.getFragment();
        }

        //睡眠
        if (sleepPictureFragment != null) {
            sleepPicturePage = sleepPictureFragment.getFragment();
        }

        //睡眠
        if (sleepArticleFragment != null) {
            sleepArticlePage = sleepArticleFragment.getFragment();
        }

        //铃声
        if (bellsHomeMain1Fragment != null) {
            bellsHomeMain1Page = bellsHomeMain1Fragment.getFragment();
        }

        //铃声
        if (bellsHomeFMMainFragment != null) {
            bellsHomeFmMainPage = bellsHomeFMMainFragment.getFragment();
        }

        //铃声
        if (bellsClassifyFragment != null) {
            bellsClassifyPage = bellsClassifyFragment.getFragment();
        }

        //铃声
        if (bells2MainFragment != null) {
            bells2MainPage = bells2MainFragment.getFragment();
        }

        //铃声
        if (bells2RankFragment != null) {
            bells2RankPage = bells2RankFragment.getFragment();
        }

        //壁纸2
        if (wallpaper2HomeFragment != null) {
            wallpaper2HomePage = wallpaper2HomeFragment.getFragment();
        }

        //购物
        if (eCommerceFragment != null) {
            eCommercePage = eCommerceFragment.getFragment();
        }

        //购物
        if (eCommerceClassfyFragment != null) {
            eCommerceClassfyPage = eCommerceClassfyFragment.getFragment();
        }

        //购物
        if (eCommerceEventPrefectureFragment != null) {
            eCommerceEventPrefecturePage = eCommerceEventPrefectureFragment.getFragment();
        }

        //购物
        if (eCommerceMineFragment != null) {
            eCommerceMinePage = eCommerceMineFragment.getFragment();
        }

        //购物1
        if (eCommerce1MainFragment != null) {
            eCommerce1MainPage = eCommerce1MainFragment.getFragment();
        }

        //购物1
        if (eCommerce1InfantFragment != null) {
            eCommerce1InfantPage = eCommerce1InfantFragment.getFragment();
        }

        //购物1
        if (eCommerce1EventPrefectureFragment != null) {
            eCommerce1EventPrefecturePage = eCommerce1EventPrefectureFragment.getFragment();
        }

        //购物1
        if (eCommerce1MineFragment != null) {
            eCommerce1MinePage = eCommerce1MineFragment.getFragment();
        }

        //宠物
        if (petHomeFragment != null) {
            petHomePage = petHomeFragment.getFragment();
        }

        //宠物
        if (petClassroomFragment != null) {
            petClassroomPage = petClassroomFragment.getFragment();
        }

        //宠物
        if (petStoreFragment != null) {
            petStorePage = petStoreFragment.getFragment();
        }

        //宠物
        if (petWallpaperFragment != null) {
            petWallpaperPage = petWallpaperFragment.getFragment();
        }

        //宠物
        if (petMineFragment != null) {
            petMinePage = petMineFragment.getFragment();
        }

        //男装
        if (manClothesMainFragment != null) {
            manClothesMainPage = manClothesMainFragment.getFragment();
        }

        //男装
        if (manClothesCounselorFragment != null) {
            manClothesCounselorPage = manClothesCounselorFragment.getFragment();
        }

        //男装
        if (manClothesStoreFragment != null) {
            manClothesStorePage = manClothesStoreFragment.getFragment();
        }

        //男装
        if (manClothesClassifyFragment != null) {
            manClothesClassifyPage = manClothesClassifyFragment.getFragment();
        }

        //男装
        if (manClothesMineFragment != null) {
            manClothesMinePage = manClothesMineFragment.getFragment();
        }

        //兼职2
        if (partTimeHomeMainFragment != null) {
            partTimeHomeMainPage = partTimeHomeMainFragment.getFragment();
        }

        //兼职2
        if (partTimeAvocationFragment != null) {
            partTimeAvocationPage = partTimeAvocationFragment.getFragment();
        }

        //兼职2
        if (partTimeAvocationPrivateLetterFragment != null) {
            partTimeAvocationPrivateLetterPage = partTimeAvocationPrivateLetterFragment.getFragment();
        }

        //兼职2
        if (partTimeMineFragment != null) {
            partTimeMinePage = partTimeMineFragment.getFragment();
        }

        //购物4
        if (microMallHomeFragment != null) {
            microMallHomePage = microMallHomeFragment.getFragment();
        }

        //购物4
        if (businessCardFragment != null) {
            businessCardPage = businessCardFragment.getFragment();
        }

        //购物4
        if (microMallEnterFragment != null) {
            microMallEnterPage = microMallEnterFragment.getFragment();
        }

        //购物4
        if (microMallMineFragment != null) {
            microMallMinePage = microMallMineFragment.getFragment();
        }

        //赚吧皮肤
        if (zbMainFragment != null) {
            zbMainPage = zbMainFragment.getFragment();
        }

        //邀请皮肤
        if (invitationNewFragment != null) {
            invitationNewPage = invitationNewFragment.getFragment();
        }

        if (invitationMdrFragment != null) {
            invitationMdrPage = invitationMdrFragment.getFragment();
        }

        if (invitationYwFragment != null) {
            invitationYwPage = invitationYwFragment.getFragment();
        }

        if (zbOnlyMainFragment != null) {
            zbOnlyMainPage = zbOnlyMainFragment.getFragment();
        }

        if (asoOnlyMainFragment != null) {
            asoOnlyMainPage = asoOnlyMainFragment.getFragment();
        }

        if (mainMarketFragment != null) {
            mainMarketPage = mainMarketFragment.getFragment();
        }

        if (mainMarket2Fragment != null) {
            mainMarket2Page = mainMarket2Fragment.getFragment();
        }

        if (zbMainMarketFragment != null) {
            zbMainMarketPage = zbMainMarketFragment.getFragment();
        }

        if (lobbyFragment != null) {
            lobbyPage = lobbyFragment.getFragment();
        }

        if (searchTogetherFragment != null) {
            searchTogetherPage = searchTogetherFragment.getFragment();
        }

        if (searchTogetherExpertFragment != null) {
            searchTogetherExpertPage = searchTogetherExpertFragment.getFragment();
        }

        if (mineNewFragment != null) {
            mineNewPage = mineNewFragment.getFragment();
        }

        //网络问答
        if (answerFragment != null) {
            answerPage = answerFragment.getFragment();
        }

        //网络问答
        if (answerGFragment != null) {
            answerGPage = answerGFragment.getFragment();
        }

        //证件照
        if (idPhotoMainFragment != null) {
            idPhotoMainPage = idPhotoMainFragment.getFragment();
        }

        //证件照
        if (idPhotoOrderFragment != null) {
            idPhotoOrderPage = idPhotoOrderFragment.getFragment();
        }

        //证件照
        if (idPhotoMineFragment != null) {
            idPhotoMinePage = idPhotoMineFragment.getFragment();
        }

        //证件照2
        if (idPhotoMineSkinFragment != null) {
            idPhotoMineSkinPage = idPhotoMineSkinFragment.getFragment();
        }

        //扫描王
        if (scanMainFragment != null) {
            scanMainPage = scanMainFragment.getFragment();
        }

        //扫描王
        if (scanDocumentFragment != null) {
            scanDocumentPage = scanDocumentFragment.getFragment();
        }

        if (answerSkinMain1Fragment != null) {
            answerSkinMain1Page = answerSkinMain1Fragment.getFragment();
        }

        if (answerSkinMain2Fragment != null) {
            answerSkinMain2Page = answerSkinMain2Fragment.getFragment();
        }

        if (answerSkinRankFragment != null) {
            answerSkinRankPage = answerSkinRankFragment.getFragment();
        }

        //看猜词
        if (guessIdiomSkinFragment != null) {
            guessIdiomSkinPage = guessIdiomSkinFragment.getFragment();
        }

        if (answerChallengeFragment != null) {
            answerChallengePage = answerChallengeFragment.getFragment();
        }

        if (answerMineFragment != null) {
            answerMinePage = answerMineFragment.getFragment();
        }

        // The yilan providers contribute their vertical fragments, matching the vertical
        // full-screen style of those tabs.
        if (yilanFragment != null) {
            yilanDyPage = yilanFragment.getVerticalFragment();
        }

        if (yilanFragment2 != null) {
            yilanKsPage = yilanFragment2.getVerticalFragment();
        }

        //宠物
        if (skin4PetMainFragment != null) {
            skin4PetMainPage = skin4PetMainFragment.getFragment();
        }
        //宠物
        if (skin4PetFoodFragment != null) {
            skin4PetFoodPage = skin4PetFoodFragment.getFragment();
        }
        //铃声
        if (skin4BellsMainFragment != null) {
            skin4BellsMainPage = skin4BellsMainFragment.getFragment();
        }
        //铃声
        if (skin4BellsChallengeFragment != null) {
            skin4BellsChallengePage = skin4BellsChallengeFragment.getFragment();
        }
        //答题
        if (answerSkin4AnswerFragment != null) {
            answerSkin4AnswerPage = answerSkin4AnswerFragment.getFragment();
        }
        //看猜词
        if (guessIdiomSkin4Fragment != null) {
            guessIdiomSkin4Page = guessIdiomSkin4Fragment.getFragment();
        }
        //兼职3
        if (skin4PartTimeMainFragment != null) {
            skin4PartTimeMainPage = skin4PartTimeMainFragment.getFragment();
        }

        //兼职3
        if (skin4PartTimeInformationFragment != null) {
            skin4PartTimeInformationPage = skin4PartTimeInformationFragment.getFragment();
        }

        //兼职3
        if (skin4PartTimeStoreFragment1 != null) {
            skin4PartTimeStore1Page = skin4PartTimeStoreFragment1.getFragment();
        }

        //兼职3
        if (skin4PartTimeStoreFragment2 != null) {
            skin4PartTimeStore2Page = skin4PartTimeStoreFragment2.getFragment();
        }

        //兼职3
        if (skin4PartTimeStoreFragment3 != null) {
            skin4PartTimeStore3Page = skin4PartTimeStoreFragment3.getFragment();
        }

        if (mineFragmentNew2 != null) {
            mineFragmentNew2Page = mineFragmentNew2.getFragment();
        }
        if (mineFragmentNew3 != null) {
            mineFragmentNew3Page = mineFragmentNew3.getFragment();
        }
        if (mineFragmentNew4 != null) {
            mineFragmentNew4Page = mineFragmentNew4.getFragment();
        }

        if (historyDayFragment != null) {
            historyDayPage = historyDayFragment.getFragment();
        }

        if (operationHomeFragment != null) {
            operationHomePage = operationHomeFragment.getFragment();
        }

        if (operationHomeSkinFragment != null) {
            operationHomeSkinPage = operationHomeSkinFragment.getFragment();
        }

        if (operationSignPackageFragment != null) {
            operationSignPackagePage = operationSignPackageFragment.getFragment();
        }

        if (operationSignPackage2Fragment != null) {
            operationSignPackage2Page = operationSignPackage2Fragment.getFragment();
        }

        if (operationHomeSkin2Fragment != null) {
            operationHomeSkin2Page = operationHomeSkin2Fragment.getFragment();
        }

        if (operationHome2Fragment != null) {
            operationHome2Page = operationHome2Fragment.getFragment();
        }

        if (operationHomeSkin2_2Fragment != null) {
            operationHomeSkin2_2Page = operationHomeSkin2_2Fragment.getFragment();
        }

        if (operationHomeSkin5Fragment != null) {
            operationHomeSkin5Page = operationHomeSkin5Fragment.getFragment();
        }

        if (operationHomeSkin6Fragment != null) {
            operationHomeSkin6Page = operationHomeSkin6Fragment.getFragment();
        }
        if (operationHomeSkin3Fragment != null) {
            operationHomeSkin3Page = operationHomeSkin3Fragment.getFragment();
        }
        if (operationHomeSkin4Fragment != null) {
            operationHomeSkin4Page = operationHomeSkin4Fragment.getFragment();
        }
        if (operationHomeSkin7Fragment != null) {
            operationHomeSkin7Page = operationHomeSkin7Fragment.getFragment();
        }
        if (operationHomeSkin8Fragment != null) {
            operationHomeSkin8Page = operationHomeSkin8Fragment.getFragment();
        }
        if (operationHomeSkin9Fragment != null) {
            operationHomeSkin9Page = operationHomeSkin9Fragment.getFragment();
        }
        if (operationHomeSkin10Fragment != null) {
            operationHomeSkin10Page = operationHomeSkin10Fragment.getFragment();
        }
        if (operationHomeSkin11Fragment != null) {
            operationHomeSkin11Page = operationHomeSkin11Fragment.getFragment();
        }

        if (rechargeMainFragment != null) {
            rechargeMainPage = rechargeMainFragment.getFragment();
        }

        if (wifi1MainFragment != null) {
            wifi1MainPage = wifi1MainFragment.getFragment();
        }

        if (wifi1WlcsFragment != null) {
            wifi1WlcsPage = wifi1WlcsFragment.getFragment();
        }

        if (wifi1HdFragment != null) {
            wifi1HdPage = wifi1HdFragment.getFragment();
        }

        if (wifi1MineFragment != null) {
            wifi1MinePage = wifi1MineFragment.getFragment();
        }

        if (wifi1Mine2Fragment != null) {
            wifi1Mine2Page = wifi1Mine2Fragment.getFragment();
        }

        if (rechargeMain2Fragment != null) {
            rechargeMain2Page = rechargeMain2Fragment.getFragment();
        }

        if (rechargeMain3Fragment != null) {
            rechargeMain3Page = rechargeMain3Fragment.getFragment();
        }

        // pageFragments must line up index by index with navigationItems, because switchFragment
        // uses the bar position directly as the list index and tag suffix.
        pageFragments = new ArrayList<>();
        // Captured after all pages are built; handleVersionUpdate and initData later read this
        // field to find the first-open tab.
        navigationItems = cpNavigation.getItems();

        //渠道为 gbao 时固定两页
        if (WalleChannelReader.getChannel(Utils.getApplication(), "production").equals("gbao")) {
            // For this one channel, read with WalleChannelReader and "production" as the default,
            // the list has exactly two slots from the answerG provider, regardless of the bar
            // items.
            pageFragments.add(answerGPage);
            // The second slot is a separate getFragment() call on the same provider, or null when
            // that provider is missing.
            pageFragments.add(answerGFragment != null ? answerGFragment.getFragment() : null);
        } else {
            //循环获取当前需要展示的页面
            for (int i = 0; i < navigationItems.size(); i++) {

                // Each bar item should add exactly one entry; an item whose master id matches no
                // branch adds nothing, shifting every later tab to the wrong fragment.
                if (navigationItems.get(i).getMaster_id() == MenuId.VIDEO_HORIZONTAL_1.id) {
                    pageFragments.add(videoHorizontalPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.CP_1.id) {
                    pageFragments.add(cpHomePage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.PERSONAL_CENTER_1.id) {
                    pageFragments.add(personalCenter1Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.PERSONAL_CENTER_2.id) {
                    pageFragments.add(personalCenter2Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.TASK_CENTER_1.id || navigationItems.get(i).getMaster_id() == MenuId.TASK_CENTER_2.id) {
                    // Task center tabs get null slots, keeping indices aligned while nothing is
                    // added for them.
                    pageFragments.add(null);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.VIDEO_FULL_SCREEN_VERTICAL_1.id) {
                    pageFragments.add(videoVerticalPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.NEWS_INFORMATION.id) {
                    pageFragments.add(newsHomePage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.MAKE_MONEY_1.id) {
                    // MAKE_MONEY_1 also gets a null slot; event 6000 can still select that tab.
                    pageFragments.add(null);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.WEB_MINE_1.id) {
                    pageFragments.add(webMine1Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.WEB_MINE_2.id) {
                    pageFragments.add(webMine2Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.WEB_MSG_1.id) {
                    pageFragments.add(webMessage1Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.WEB_MSG_2.id) {
                    pageFragments.add(webMessage2Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.WEB_ARTICLE.id) {
                    pageFragments.add(webArticlePage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.WEB_CIRCLE.id) {
                    pageFragments.add(webCirclePage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.PERSONAL_CENTER_5.id) {
                    pageFragments.add(mineFragment5Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.PERSONAL_CENTER_6.id) {
                    pageFragments.add(mineFragment6Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.PERSONAL_CENTER_7.id) {
                    pageFragments.add(mineFragment7Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.PERSONAL_CENTER_ZB.id) {
                    pageFragments.add(mineZbPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.JOKE_1.id) {
                    pageFragments.add(jokeHomePage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.BELL_1.id) {
                    pageFragments.add(bellsHomePage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.WALLPAPER_1.id) {
                    pageFragments.add(wallpaperPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.CP_CLASSIFY.id) {
                    pageFragments.add(classifyPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.CALENDAR_1.id) {
                    pageFragments.add(carlendarHomePage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.CALENDAR_2.id) {
                    pageFragments.add(almanacHomePage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.CALENDAR_3.id) {
                    pageFragments.add(boxHomePage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.BIBLE_1.id) {
                    pageFragments.add(biblePage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.BIBLE_2.id || navigationItems.get(i).getMaster_id() == MenuId.BIBLE_3.id || navigationItems.get(i).getMaster_id() == MenuId.DELIGOU_1.id || navigationItems.get(i).getMaster_id() == MenuId.DELIGOU_2.id || navigationItems.get(i).getMaster_id() == MenuId.DELIGOU_3.id) {
                    // Several ids share a null slot, kept only to hold the index.
                    pageFragments.add(null);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.SLEEP_1.id) {
                    pageFragments.add(sleepMainPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.SLEEP_2.id) {
                    pageFragments.add(sleepPicturePage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.SLEEP_3.id) {
                    pageFragments.add(sleepArticlePage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.CROWDSOURING.id) {
                    pageFragments.add(findyrCorowdsourcingPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.BELL_1_FIND.id) {
                    pageFragments.add(bellsHomeMain1Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.BELL_1_FM.id) {
                    pageFragments.add(bellsHomeFmMainPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.BELL_1_CLASSIFY.id) {
                    pageFragments.add(bellsClassifyPage);

                } else if (navigationItems.get(i).getMaster_id() == MenuId.BELL_2_MAIN.id) {
                    pageFragments.add(bells2MainPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.BELL_2_RANK.id) {
                    pageFragments.add(bells2RankPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.BELL_2_WALLPAPER.id) {
                    pageFragments.add(wallpaper2HomePage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.DISCOUNT_1_MAIN.id) {
                    pageFragments.add(eCommercePage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.DISCOUNT_1_CLASSIFY.id) {
                    pageFragments.add(eCommerceClassfyPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.DISCOUNT_1_ACTIVITY.id) {
                    pageFragments.add(eCommerceEventPrefecturePage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.DISCOUNT_1_MINE.id) {
                    pageFragments.add(eCommerceMinePage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.DISCOUNT_2_BUY.id) {
                    pageFragments.add(eCommerce1MainPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.DISCOUNT_2_HALF.id) {
                    pageFragments.add(eCommerce1InfantPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.DISCOUNT_2_LIST.id) {
                    pageFragments.add(eCommerce1EventPrefecturePage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.DISCOUNT_2_MINE.id) {
                    pageFragments.add(eCommerce1MinePage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.PET_MAIN.id) {
                    pageFragments.add(petHomePage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.PET_CLASSROOM.id) {
                    pageFragments.add(petClassroomPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.PET_SHOPPING.id) {
                    pageFragments.add(petStorePage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.PET_WALLPAPER.id) {
                    pageFragments.add(petWallpaperPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.PET_MINE.id) {
                    pageFragments.add(petMinePage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.MAN_CLOTHES_MAIN.id) {
                    pageFragments.add(manClothesMainPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.MAN_CLOTHES_COUNSELOR.id) {
                    pageFragments.add(manClothesCounselorPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.MAN_CLOTHES_STORE.id) {
                    pageFragments.add(manClothesStorePage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.MAN_CLOTHES_CLASSIFY.id) {
                    pageFragments.add(manClothesClassifyPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.MAN_CLOTHES_MINE.id) {
                    pageFragments.add(manClothesMinePage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.AVOCATION_MAIN.id) {
                    pageFragments.add(partTimeHomeMainPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.AVOCATION_START_BUSINESS.id) {
                    pageFragments.add(partTimeAvocationPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.AVOCATION_PRIVATE_LETTER.id) {
                    pageFragments.add(partTimeAvocationPrivateLetterPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.AVOCATION_MINE.id) {
                    pageFragments.add(partTimeMinePage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.GOODS_MAIN.id) {
                    pageFragments.add(microMallHomePage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.GOODS_BUSINESS_CARD.id) {
                    pageFragments.add(businessCardPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.GOODS_ENTER.id) {
                    pageFragments.add(microMallEnterPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.GOODS_MINE.id) {
                    pageFragments.add(microMallMinePage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.TASK_CENTER_3.id) {
                    // Task centers 3 and 4 are null placeholders too; event 3005 selects the
                    // TASK_CENTER_4 tab.
                    pageFragments.add(null);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.MAKE_MONEY_ZB.id) {
                    pageFragments.add(zbMainPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.TASK_CENTER_4.id) {
                    pageFragments.add(null);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.GAME_CENTER_API.id) {
                    // GAME_CENTER_API is one of the tabs that onNavigationItemClick can redirect
                    // in the special package builds.
                    pageFragments.add(gameCenterApiPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.INVITATION.id) {
                    // INVITATION is the id that the invite-code check in handleVersionUpdate looks
                    // for.
                    pageFragments.add(invitationNewPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.ONLY_ZB.id) {
                    pageFragments.add(zbOnlyMainPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.MARKET_MAIN.id) {
                    pageFragments.add(mainMarketPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.MARKET_MINE.id) {
                    pageFragments.add(mineMarketPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.MARKET_MAIN2.id) {
                    pageFragments.add(mainMarket2Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.MARKET_MINE2.id) {
                    pageFragments.add(mineMarket2Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.ONLY_ASO.id) {
                    pageFragments.add(asoOnlyMainPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.MINE_NOT_ZB.id) {
                    pageFragments.add(mineZbOnlyUserPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.ZB_MAIN_MARKET.id) {
                    pageFragments.add(zbMainMarketPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.ZB_LOBBY_MARKET.id) {
                    pageFragments.add(lobbyPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.SEARCH_TOGETHER.id) {
                    // SEARCH_TOGETHER is another tab gated by the cash-index check.
                    pageFragments.add(searchTogetherPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.MINE_NEW.id) {
                    pageFragments.add(mineNewPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.SKIN_HOME_PAGE1.id) {
                    pageFragments.add(skinHomePage1Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.SKIN_HOME_PAGE2.id) {
                    pageFragments.add(skinHomePage2Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.SKIN_HOME_PAGE3.id) {
                    pageFragments.add(skinHomePage3Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.SKIN_HOME_PAGE4.id) {
                    pageFragments.add(skinHomePage4Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.SKIN_HOME_PAGE5.id) {
                    pageFragments.add(skinHomePage5Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.SKIN_HOME_PAGE6.id) {
                    pageFragments.add(skinHomePage6Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.SKIN_HOME_PAGE7.id) {
                    pageFragments.add(skinHomePage7Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.SKIN_HOME_PAGE10.id) {
                    pageFragments.add(skinHomePage10Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.SKIN_HOME_PAGE11.id) {
                    pageFragments.add(skinHomePage11Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.MINE94.id) {
                    pageFragments.add(mineFragment94Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.MINE95.id) {
                    pageFragments.add(mineFragment95Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.MINE96.id) {
                    pageFragments.add(mineFragment96Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.MINE97.id) {
                    pageFragments.add(mineFragment97Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.SKIN_RANK1.id) {
                    pageFragments.add(skinRank1Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.SKIN_RANK2.id) {
                    pageFragments.add(skinRank2Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.SKIN_RANK3.id) {
                    pageFragments.add(skinRank3Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.SKIN_INVITATION1.id) {
                    pageFragments.add(skinInvitation1Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.SKIN_INVITATION2.id) {
                    pageFragments.add(skinInvitation2Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.SKIN_INVITATION3.id) {
                    pageFragments.add(skinInvitation3Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.SKIN_INVITATION4.id) {
                    pageFragments.add(skinInvitation4Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.SKIN_SING1.id) {
                    pageFragments.add(skinSign1Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.SKIN_SING2.id) {
                    pageFragments.add(skinSign2Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.SKIN_SING3.id) {
                    pageFragments.add(skinSign3Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.SKIN_SING4.id) {
                    pageFragments.add(skinSign4Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.SKIN_EARNWAY1.id) {
                    pageFragments.add(skinEarnWay1Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.SKIN_EARNWAY2.id) {
                    pageFragments.add(skinSignWay2Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.SEARCH_TOGETHER_EXPERT.id) {
                    pageFragments.add(searchTogetherExpertPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.ANSWER.id) {
                    pageFragments.add(answerPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.ZJZ_MAIN.id) {
                    pageFragments.add(idPhotoMainPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.ZJZ_ORDER.id) {
                    pageFragments.add(idPhotoOrderPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.ZJZ_MINE.id) {
                    pageFragments.add(idPhotoMinePage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.ZJZ_MINE_SKIN.id) {
                    pageFragments.add(idPhotoMineSkinPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.SCAN_MAIN.id) {
                    pageFragments.add(scanMainPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.SCAN_DOCUMENT.id) {
                    pageFragments.add(scanDocumentPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.ANSWER_SKIN_MAIN1.id) {
                    pageFragments.add(answerSkinMain1Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.ANSWER_SKIN_MAIN2.id) {
                    pageFragments.add(answerSkinMain2Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.ANSWER_SKIN_RANK.id) {
                    pageFragments.add(answerSkinRankPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.GUESS_IDIOM_SKIN.id) {
                    pageFragments.add(guessIdiomSkinPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.ANSWER_CHALLENGE.id) {
                    pageFragments.add(answerChallengePage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.ANSWER_MINE.id) {
                    pageFragments.add(answerMinePage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.YILAN_DY.id) {
                    pageFragments.add(yilanDyPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.YILAN_KS.id) {
                    pageFragments.add(yilanKsPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.SKIN4_PET_MAIN.id) {
                    pageFragments.add(skin4PetMainPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.SKIN4_PET_FOOD.id) {
                    pageFragments.add(skin4PetFoodPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.SKIN4_BELLS_MAIN.id) {
                    pageFragments.add(skin4BellsMainPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.SKIN4_BELLS_CHALLENGE.id) {
                    pageFragments.add(skin4BellsChallengePage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.SKIN4_ANSWER_MAIN.id) {
                    pageFragments.add(answerSkin4AnswerPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.SKIN4_ANSWER_IDIOM.id) {
                    pageFragments.add(guessIdiomSkin4Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.SKIN4_PART_TIME_MAIN.id) {
                    pageFragments.add(skin4PartTimeMainPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.SKIN4_PART_TIME_INFORMATION.id) {
                    pageFragments.add(skin4PartTimeInformationPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.SKIN4_PART_TIME_STORE1.id) {
                    pageFragments.add(skin4PartTimeStore1Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.SKIN4_PART_TIME_STORE2.id) {
                    pageFragments.add(skin4PartTimeStore2Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.SKIN4_PART_TIME_STORE3.id) {
                    pageFragments.add(skin4PartTimeStore3Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.MDR_INVITE.id) {
                    pageFragments.add(invitationMdrPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.GAME_CENTER_API_NEW.id) {
                    pageFragments.add(gameCenterApiNewPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.YW_INVITE.id) {
                    pageFragments.add(invitationYwPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.NO_WITHDRAW_PERSON_CENTER1.id) {
                    pageFragments.add(mineFragmentNew2Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.NO_WITHDRAW_PERSON_CENTER2.id) {
                    pageFragments.add(mineFragmentNew3Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.NO_WITHDRAW_PERSON_CENTER3.id) {
                    pageFragments.add(mineFragmentNew4Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.HISTORY_DAY.id) {
                    pageFragments.add(historyDayPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.OPERATION_HOME.id) {
                    // The operation and recharge pages added from here are the ones whose
                    // visibility decides which event code onNavigationItemClick posts.
                    pageFragments.add(operationHomePage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.OPERATION_SIGN_PACKAGE.id) {
                    pageFragments.add(operationSignPackagePage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN.id) {
                    pageFragments.add(operationHomeSkinPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN2.id) {
                    pageFragments.add(operationHomeSkin2Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.OPERATION_HOME_MARKET.id) {
                    pageFragments.add(operationHome2Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN2_2.id) {
                    pageFragments.add(operationHomeSkin2_2Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN5.id) {
                    pageFragments.add(operationHomeSkin5Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN6.id) {
                    pageFragments.add(operationHomeSkin6Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN3.id) {
                    pageFragments.add(operationHomeSkin3Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN4.id) {
                    pageFragments.add(operationHomeSkin4Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN7.id) {
                    pageFragments.add(operationHomeSkin7Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN8.id) {
                    pageFragments.add(operationHomeSkin8Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN9.id) {
                    pageFragments.add(operationHomeSkin9Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN10.id) {
                    pageFragments.add(operationHomeSkin10Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN11.id) {
                    pageFragments.add(operationHomeSkin11Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.OPERATION_SIGN_PACKAGE2.id) {
                    pageFragments.add(operationSignPackage2Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.RECHARGE_MAIN.id) {
                    pageFragments.add(rechargeMainPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.WIFI1_MAIN.id) {
                    pageFragments.add(wifi1MainPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.WIFI1_WLCS.id) {
                    pageFragments.add(wifi1WlcsPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.WIFI1_HD.id) {
                    pageFragments.add(wifi1HdPage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.WIFI1_MINE.id) {
                    pageFragments.add(wifi1MinePage);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.WIFI1_MINE2.id) {
                    pageFragments.add(wifi1Mine2Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.RECHARGE_MAIN2.id) {
                    pageFragments.add(rechargeMain2Page);
                } else if (navigationItems.get(i).getMaster_id() == MenuId.RECHARGE_MAIN3.id) {
                    pageFragments.add(rechargeMain3Page);
                }
            }
        }

        //点击去提现
        tvDialogWithdraw.setOnClickListener(v -> ArouterNavigator.navigate("/moduleWithdraw/WithdrawActivity"));

        //底部导航点击
        cpNavigation.setOnClickBottomListener((view, position) -> onNavigationItemClick(view, position));
    }

    /**
     * Empty method used as a placeholder in branches that take no action.
     */
    private void noOp() {
    }

    @Override
    public boolean enableNetView() {
        return false;
    }

    @Override
    public boolean enableToolbar() {
        return false;
    }

    @Override
    public int onBindVariableId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        // Layout must contain cp_navigation, frame_content, the withdraw banner views and
        // fl_luckyBag, which initView and switchFragment look up.
        return R.layout.activity_main_cp;
    }

    @Override
    public void initData() {

        //首页是否是操作页
        int isSkin = 0;

        // Same last-match scan as onNavigationItemClick; any operation or recharge id in the bar
        // makes isSkin nonzero.
        for (int i = 0; i < cpNavigation.getItems().size(); i++) {
            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME.id) {
                isSkin = 1;
            }
            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN.id) {
                isSkin = 2;
            }
            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN2.id) {
                isSkin = 3;
            }
            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_MARKET.id) {
                isSkin = 4;
            }
            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN2_2.id) {
                isSkin = 5;
            }
            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN5.id) {
                isSkin = 6;
            }
            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN6.id) {
                isSkin = 7;
            }
            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN3.id) {
                isSkin = 8;
            }
            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN4.id) {
                isSkin = 9;
            }
            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN7.id) {
                isSkin = 10;
            }
            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN8.id) {
                isSkin = 11;
            }
            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN9.id) {
                isSkin = 12;
            }
            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN10.id) {
                isSkin = 13;
            }
            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN11.id) {
                isSkin = 14;
            }
            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.RECHARGE_MAIN.id) {
                isSkin = 15;
            }
            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.WIFI1_MAIN.id) {
                isSkin = 16;
            }
            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.RECHARGE_MAIN2.id) {
                isSkin = 17;
            }
            if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.RECHARGE_MAIN3.id) {
                isSkin = 18;
            }
        }

        if (isSkin == 0) {
            // Only bars without an operation-style page request the version check, whose result is
            // handled by handleVersionUpdate through the update-version observer.
            viewModel.checkVersion();
        } else {
            // Operation-style bars skip the version check and select the stored first tab at once;
            // this path does not check savedBundle.
            noOp();
            //获取第一次存储位置
            int index = SPUtils.getInstance().get("key_config_navigation_first_open", 0);
            //循环展示导航栏
            for (int i = 0; i < navigationItems.size(); i++) {
                // Matches on getId, as handleVersionUpdate does; with no match no tab is selected.
                if (navigationItems.get(i).getId() == index) {
                    cpNavigation.setSelectorPosition(i);
                }
            }
        }
    }

    @Override
    public void initViewObservable() {
        //版本更新监听
        viewModel.getUpdateVersionData().observe(this, busData -> handleVersionUpdate(busData));

        //新用户礼包监听
        viewModel.getNewUserPackageData().observe(this, busData -> handleNewUserPackage(busData));

        viewModel.getStartupData().observe(this, busData -> {

        });

        // Index data decides between showing the withdraw dialog and exiting the app; see
        // handleWithdrawal.
        viewModel.getIndexData().observe(this, indexData -> handleWithdrawal(indexData));

    }

    @Override
    public Class<MainViewModel> getViewModelClass() {
        return MainViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        // Factory is fetched from MainViewModelFactory's getInstance with the application, not
        // this activity.
        return MainViewModelFactory.getInstance(getApplication());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Umeng's share API needs the activity result to finish login or share callbacks started
        // from this screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back exits the app through ActivityManager unless a fragment handles it first via
        // BackHandlerHelper.
        if (!BackHandlerHelper.handleBackPress(this)) {
            ActivityManager.getInstance().exitApp(this);
        }
    }

    @Override
    @SuppressLint("CheckResult")
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs before savedBundle is stored, so anything it triggers sees the field
        // still null.
        super.onCreate(savedInstanceState);
        savedBundle = savedInstanceState;
        // Registration lets ActivityManager return this as currentActivity and close it in
        // exitApp.
        ActivityManager.getInstance().addActivity(this);
        // The device id is sent to the view model on every creation, including recreations.
        viewModel.uploadDeviceId(DeviceIdUtils.getDeviceId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage<Object> message) {

        // Each code selects the first bar item carrying its MenuId id, breaking at the first
        // match; if the bar lacks that id nothing changes. Codes are checked independently, and no
        // code appears twice.
        if (message.getCode() == 2001) {
            for (int i = 0; i < cpNavigation.getItems().size(); i++) {
                if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.VIDEO_FULL_SCREEN_VERTICAL_1.id) {
                    cpNavigation.setSelectorPosition(i);
                    break;
                }
            }
        }

        // 3001 selects the first tab that is TASK_CENTER_1 or TASK_CENTER_2, whichever comes first
        // in the bar.
        if (message.getCode() == 3001) {
            for (int i = 0; i < cpNavigation.getItems().size(); i++) {
                if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.TASK_CENTER_1.id || cpNavigation.getItems().get(i).getMaster_id() == MenuId.TASK_CENTER_2.id) {
                    cpNavigation.setSelectorPosition(i);
                    break;
                }
            }
        }

        if (message.getCode() == 3000) {
            for (int i = 0; i < cpNavigation.getItems().size(); i++) {
                if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.PERSONAL_CENTER_1.id
                        || cpNavigation.getItems().get(i).getMaster_id() == MenuId.PERSONAL_CENTER_2.id) {
                    cpNavigation.setSelectorPosition(i);
                    break;
                }
            }
        }

        // 6000 targets MAKE_MONEY_1, a tab whose pageFragments slot is null.
        if (message.getCode() == 6000) {
            for (int i = 0; i < cpNavigation.getItems().size(); i++) {
                if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.MAKE_MONEY_1.id) {
                    cpNavigation.setSelectorPosition(i);
                    break;
                }
            }
        }

        if (message.getCode() == 6014) {
            for (int i = 0; i < cpNavigation.getItems().size(); i++) {
                if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.SEARCH_TOGETHER.id) {
                    cpNavigation.setSelectorPosition(i);
                    break;
                }
            }
        }

        // 3005 targets TASK_CENTER_4, also a null slot.
        if (message.getCode() == 3005) {
            for (int i = 0; i < cpNavigation.getItems().size(); i++) {
                if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.TASK_CENTER_4.id) {
                    cpNavigation.setSelectorPosition(i);
                    break;
                }
            }
        }

        if (message.getCode() == 12001) {
            for (int i = 0; i < cpNavigation.getItems().size(); i++) {
                if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.INVITATION.id) {
                    cpNavigation.setSelectorPosition(i);
                    break;
                }
            }
        }

        if (message.getCode() == 12002) {
            for (int i = 0; i < cpNavigation.getItems().size(); i++) {
                if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.SKIN_INVITATION1.id) {
                    cpNavigation.setSelectorPosition(i);
                    break;
                }
            }
        }

        if (message.getCode() == 12003) {
            for (int i = 0; i < cpNavigation.getItems().size(); i++) {
                if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.SKIN_INVITATION2.id) {
                    cpNavigation.setSelectorPosition(i);
                    break;
                }
            }
        }

        if (message.getCode() == 12004) {
            for (int i = 0; i < cpNavigation.getItems().size(); i++) {
                if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.SKIN_INVITATION3.id) {
                    cpNavigation.setSelectorPosition(i);
                    break;
                }
            }
        }

        if (message.getCode() == 12005) {
            for (int i = 0; i < cpNavigation.getItems().size(); i++) {
                if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.SKIN_INVITATION4.id) {
                    cpNavigation.setSelectorPosition(i);
                    break;
                }
            }
        }

        if (message.getCode() == 12006) {
            for (int i = 0; i < cpNavigation.getItems().size(); i++) {
                if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.ANSWER_SKIN_RANK.id) {
                    cpNavigation.setSelectorPosition(i);
                    break;
                }
            }
        }

        // 13001 to 13003 target the lobby, ZB main market and game center API tabs in that order.
        if (message.getCode() == 13001) {
            for (int i = 0; i < cpNavigation.getItems().size(); i++) {
                if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.ZB_LOBBY_MARKET.id) {
                    cpNavigation.setSelectorPosition(i);
                    break;
                }
            }
        }

        if (message.getCode() == 13002) {
            for (int i = 0; i < cpNavigation.getItems().size(); i++) {
                if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.ZB_MAIN_MARKET.id) {
                    cpNavigation.setSelectorPosition(i);
                    break;
                }
            }
        }

        if (message.getCode() == 13003) {
            for (int i = 0; i < cpNavigation.getItems().size(); i++) {
                if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.GAME_CENTER_API.id) {
                    cpNavigation.setSelectorPosition(i);
                    break;
                }
            }
        }

        //证件照
        if (message.getCode() == 14001) {
            for (int i = 0; i < cpNavigation.getItems().size(); i++) {
                if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.ZJZ_ORDER.id) {
                    cpNavigation.setSelectorPosition(i);
                    break;
                }
            }
        }

        //扫描文档
        if (message.getCode() == 15002) {
            for (int i = 0; i < cpNavigation.getItems().size(); i++) {
                if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.SCAN_DOCUMENT.id) {
                    cpNavigation.setSelectorPosition(i);
                    break;
                }
            }
        }

        //皮肤铃声
        if (message.getCode() == 16001) {
            for (int i = 0; i < cpNavigation.getItems().size(); i++) {
                if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.SKIN4_BELLS_MAIN.id) {
                    cpNavigation.setSelectorPosition(i);
                    break;
                }
            }
        }


        //皮肤铃声，挑战
        if (message.getCode() == 16002) {
            for (int i = 0; i < cpNavigation.getItems().size(); i++) {
                if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.SKIN4_BELLS_CHALLENGE.id) {
                    cpNavigation.setSelectorPosition(i);
                    break;
                }
            }
        }

        //皮肤4，兼职，资讯
        if (message.getCode() == 16003) {
            for (int i = 0; i < cpNavigation.getItems().size(); i++) {
                if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.SKIN4_PART_TIME_INFORMATION.id) {
                    cpNavigation.setSelectorPosition(i);
                    break;
                }
            }
        }

        if (message.getCode() == 12007) {
            for (int i = 0; i < cpNavigation.getItems().size(); i++) {
                if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.MDR_INVITE.id) {
                    cpNavigation.setSelectorPosition(i);
                    break;
                }
            }
        }

        if (message.getCode() == 12008) {
            for (int i = 0; i < cpNavigation.getItems().size(); i++) {
                if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.YW_INVITE.id) {
                    cpNavigation.setSelectorPosition(i);
                    break;
                }
            }
        }

        //游戏中心2
        if (message.getCode() == 5001) {
            for (int i = 0; i < cpNavigation.getItems().size(); i++) {
                if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.GAME_CENTER_API_NEW.id) {
                    cpNavigation.setSelectorPosition(i);
                    break;
                }
            }
        }

        // Codes 17002 to 17027 below are the ones onNavigationItemClick posts when an
        // operation-style page is hidden, so a click there ends up here selecting that page's tab.
        if (message.getCode() == 17002) {
            for (int i = 0; i < cpNavigation.getItems().size(); i++) {
                if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME.id) {
                    cpNavigation.setSelectorPosition(i);
                    break;
                }
            }
        }

        if (message.getCode() == 17006) {
            for (int i = 0; i < cpNavigation.getItems().size(); i++) {
                if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN.id) {
                    cpNavigation.setSelectorPosition(i);
                    break;
                }
            }
        }

        if (message.getCode() == 17008) {
            for (int i = 0; i < cpNavigation.getItems().size(); i++) {
                if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN2.id) {
                    cpNavigation.setSelectorPosition(i);
                    break;
                }
            }
        }

        if (message.getCode() == 17010) {
            for (int i = 0; i < cpNavigation.getItems().size(); i++) {
                if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN2_2.id) {
                    cpNavigation.setSelectorPosition(i);
                    break;
                }
            }
        }

        if (message.getCode() == 17011) {
            for (int i = 0; i < cpNavigation.getItems().size(); i++) {
                if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN5.id) {
                    cpNavigation.setSelectorPosition(i);
                    break;
                }
            }
        }

        if (message.getCode() == 17012) {
            for (int i = 0; i < cpNavigation.getItems().size(); i++) {
                if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN6.id) {
                    cpNavigation.setSelectorPosition(i);
                    break;
                }
            }
        }

        if (message.getCode() == 17013) {
            for (int i = 0; i < cpNavigation.getItems().size(); i++) {
                if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN3.id) {
                    cpNavigation.setSelectorPosition(i);
                    break;
                }
            }
        }

        if (message.getCode() == 17014) {
            for (int i = 0; i < cpNavigation.getItems().size(); i++) {
                if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN4.id) {
                    cpNavigation.setSelectorPosition(i);
                    break;
                }
            }
        }

        if (message.getCode() == 17015) {
            for (int i = 0; i < cpNavigation.getItems().size(); i++) {
                if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN7.id) {
                    cpNavigation.setSelectorPosition(i);
                    break;
                }
            }
        }

        if (message.getCode() == 17016) {
            for (int i = 0; i < cpNavigation.getItems().size(); i++) {
                if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN8.id) {
                    cpNavigation.setSelectorPosition(i);
                    break;
                }
            }
        }

        if (message.getCode() == 17017) {
            for (int i = 0; i < cpNavigation.getItems().size(); i++) {
                if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN9.id) {
                    cpNavigation.setSelectorPosition(i);
                    break;
                }
            }
        }

        if (message.getCode() == 17018) {
            for (int i = 0; i < cpNavigation.getItems().size(); i++) {
                if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN10.id) {
                    cpNavigation.setSelectorPosition(i);
                    break;
                }
            }
        }

        if (message.getCode() == 17019) {
            for (int i = 0; i < cpNavigation.getItems().size(); i++) {
                if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_SKIN11.id) {
                    cpNavigation.setSelectorPosition(i);
                    break;
                }
            }
        }
        if (message.getCode() == 17020) {
            for (int i = 0; i < cpNavigation.getItems().size(); i++) {
                if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.RECHARGE_MAIN.id) {
                    cpNavigation.setSelectorPosition(i);
                    break;
                }
            }
        }
        if (message.getCode() == 17025) {
            for (int i = 0; i < cpNavigation.getItems().size(); i++) {
                if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.RECHARGE_MAIN2.id) {
                    cpNavigation.setSelectorPosition(i);
                    break;
                }
            }
        }
        if (message.getCode() == 17027) {
            for (int i = 0; i < cpNavigation.getItems().size(); i++) {
                if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.RECHARGE_MAIN3.id) {
                    cpNavigation.setSelectorPosition(i);
                    break;
                }
            }
        }
        if (message.getCode() == 17024) {
            for (int i = 0; i < cpNavigation.getItems().size(); i++) {
                if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.WIFI1_MAIN.id) {
                    cpNavigation.setSelectorPosition(i);
                    break;
                }
            }
        }
        // 17022 and 17023 select the WIFI1_WLCS and WIFI1_HD tabs; onNavigationItemClick does not
        // post these codes.
        if (message.getCode() == 17022) {
            for (int i = 0; i < cpNavigation.getItems().size(); i++) {
                if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.WIFI1_WLCS.id) {
                    cpNavigation.setSelectorPosition(i);
                    break;
                }
            }
        }
        if (message.getCode() == 17023) {
            for (int i = 0; i < cpNavigation.getItems().size(); i++) {
                if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.WIFI1_HD.id) {
                    cpNavigation.setSelectorPosition(i);
                    break;
                }
            }
        }

        if (message.getCode() == 17009) {
            for (int i = 0; i < cpNavigation.getItems().size(); i++) {
                if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_HOME_MARKET.id) {
                    cpNavigation.setSelectorPosition(i);
                    break;
                }
            }
        }

        // 17004 selects the OPERATION_SIGN_PACKAGE tab; onNavigationItemClick does not post it.
        if (message.getCode() == 17004) {
            for (int i = 0; i < cpNavigation.getItems().size(); i++) {
                if (cpNavigation.getItems().get(i).getMaster_id() == MenuId.OPERATION_SIGN_PACKAGE.id) {
                    cpNavigation.setSelectorPosition(i);
                    break;
                }
            }
        }

        // 1004 is the only code here that triggers a request: it fetches index V4 to decide
        // whether to show the pending-withdrawal banner.
        if (message.getCode() == 1004) {
            CommonService commonService = RetrofitManager.getInstance().getCommonService();
            String params = RetrofitManager.getInstance().getParams(null);
            RequestBody body = RequestBody.create(MediaType.get(RetrofitManager.JsonMediaType), params);
            commonService
                    .getIndexV4(MD5Coder.encode(params + params.length()), body)
                    .compose(RxAdapter.schedulersTransformer())
                    .compose(RxAdapter.exceptionTransformer())
                    .subscribe(new ApiObserver<RespDTO<BusDataDTO<IndexV3Data>>>() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onNext(RespDTO<BusDataDTO<IndexV3Data>> dto) {
                            // When a first-group withdrawal is pending, the banner text includes
                            // its amount and slides in; otherwise the banner is hidden.
                            if (dto.data.getBusData().getShowFirstGroupWithdraw()) {
                                // The amount is concatenated as the server returns it, between
                                // fixed Chinese text and the same replaced wording used on the
                                // withdraw button.
                                tvDialogTips.setText("@你，有一笔" +
                                        dto.data.getBusData().getFirstGroupWithdrawAmount() +
                                        "元的款，还未" +
                                        ReplaceLetterUtils.replaceText("tx_t") +
                                        ReplaceLetterUtils.replaceText("tx_x")
                                );
                                // Animation makes the banner visible and hides it again about nine
                                // seconds later.
                                animateLayoutIn(llDialogWithdraw);
                            } else {
                                // Hides a banner left over from an earlier 1004 event.
                                llDialogWithdraw.setVisibility(View.GONE);
                            }
                        }
                    });
        }

    }

    //页面切到前台执行
    @Override
    public void onResume() {
        super.onResume();

        // Built once; RELATIVE_TO_SELF 0.2 moves the bag by a fifth of its own width, so a 100px
        // wide view sways 20px right and back.
        if (ttsAnimation == null){
            //红包左右晃动
            ttsAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0.2f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f);
            // 500ms per direction with REVERSE repeats gives one full sway per second, repeating
            // until onPause cancels it.
            ttsAnimation.setDuration(500);
            // Fill-after keeps the last translated position if the animation ends.
            ttsAnimation.setFillAfter(true);
            ttsAnimation.setRepeatCount(Animation.INFINITE);
            ttsAnimation.setRepeatMode(Animation.REVERSE);
        }

        // Null check in case the layout has no fl_luckyBag view.
        if (luckyBagLayout != null) {
            luckyBagLayout.startAnimation(ttsAnimation);
        }

        // The first resume is skipped, since resumeNum is still 0, so the withdraw-window query
        // runs only when returning to this screen.
        if (resumeNum != 0){
            String params = RetrofitManager.getInstance().getParams(null);
            RequestBody requestBody = RequestBody.create(MediaType.get(RetrofitManager.JsonMediaType), params);
            String sign = MD5Coder.encode(params + params.length());

            RetrofitManager.getInstance()
                    .getCommonService()
                    .showWithdrawWindow(sign, requestBody)
                    .compose(RxAdapter.schedulersTransformer())
                    .compose(RxAdapter.exceptionTransformer())
                    .subscribe(new ApiObserver<RespDTO<BusDataDTO<ShowWithdrawWindowData>>>() {
                        @Override
                        public void onNext(RespDTO<BusDataDTO<ShowWithdrawWindowData>> value) {
                            // Open equal to 1 shows the go-withdraw dialog, whose action opens the
                            // withdraw screen; other values do nothing.
                            if (value.data.getBusData().getOpen() == 1){
                                GoWithdrawDialog.show(MainActivity.this, () -> ArouterNavigator.navigate("/moduleWithdraw/WithdrawActivity"));
                            }
                        }
                    });
        }
        // Counts resumes; only the zero check matters, so the count growing has no other effect.
        resumeNum++;
    }

    //页面切到后台执行
    @Override
    public void onPause() {
        super.onPause();
        // Safe to call without a null check because Activity lifecycle runs onResume, which
        // creates the animation, before any onPause.
        ttsAnimation.cancel();
    }

    @Override
    public void onRestoreInstanceState(@NotNull Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // Assigning currentPosition inside the call makes position equal currentPosition, so
        // nothing is hidden; the fragment is added only if FragmentManager's restored state lacks
        // its tag.
        switchFragment(currentPosition = bundle.getInt("last_position"));
    }

    @Override
    public void onSaveInstanceState(@NotNull Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saved so onRestoreInstanceState can return to the same tab after recreation.
        bundle.putInt("last_position", currentPosition);
    }

    /**
     * Two chained translationY animations: a 10ms jump up by 500px, then a 4-second slide back to
     * 0 that makes the layout visible at its start. A delayed post hides it 5 seconds after the
     * slide ends, so the banner stays up for about 9 seconds in all.
     */
    private void animateLayoutIn(final LinearLayout linearLayout) {
        // With a single value, ObjectAnimator starts from the property's current value, so this
        // moves from wherever the layout sits to -500.
        final ObjectAnimator transFadeInAnim = ObjectAnimator.ofFloat(linearLayout, "translationY", -500.0f);
        final ObjectAnimator transAnim = ObjectAnimator.ofFloat(linearLayout, "translationY", 0.0f);
        transFadeInAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animator) {
            }

            @Override
            public void onAnimationEnd(final Animator animator) {
                // The slide back only starts once the jump up has finished, so it always begins
                // from -500.
                transAnim.start();
            }

            @Override
            public void onAnimationCancel(final Animator animator) {
            }

            @Override
            public void onAnimationRepeat(final Animator animator) {
            }
        });
        transAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animator) {
                // Visibility is set only when the slide starts, so the jump up happens before the
                // banner is shown.
                linearLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(final Animator animator) {
                final Handler myHandler = new Handler(Looper.getMainLooper());
                // HandlerCompat.postDelayed takes a handler, the runnable, a token (0 here) and a
                // 5000ms delay.
                HandlerCompat.postDelayed(myHandler, () -> linearLayout.setVisibility(View.GONE), 0, 5000);
            }

            @Override
            public void onAnimationCancel(final Animator animator) {
            }

            @Override
            public void onAnimationRepeat(final Animator animator) {
            }
        });
        // A 10ms jump leaves the setup step nearly instant.
        transFadeInAnim.setDuration(10L);
        transAnim.setDuration(4000L);
        transFadeInAnim.start();
    }


    /**
     * Declared at the end of the class but assigned in initView; initListener sets its click
     * handler and onResume starts the sway animation on it.
     */
    private FrameLayout luckyBagLayout;
    /**
     * Amount text view beside the lucky bag, looked up in initView.
     */
    private TextView luckyAmountText;


}
