/*
 * Hosts every screen of the score counter in one fragment container and drives navigation, the
 * new-game flow and ads. Drawer picks go through onNavigationItemSelected and button taps through
 * onClick. ShowFragment swaps the chosen fragment in and remembers the previous one in way_back,
 * which onBackPressed uses. NewGameProcess and CurrentGameID record the setup step or the running
 * game, and they are the only fields saved across recreation. Opening a game goes through
 * CreateGameProcess and then CheckForWinner, which shows the winner screen instead once the target
 * is passed.
 */
package com.dorlenix.expert.unocounter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.util.Calendar;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    FragmentManager fragmentManager;    // Фрагментный менеджер
    public DBRoutines db;
    NavigationView navigationView;
    /**
     * CurrentFragment is what the container shows, way_back is where Back leads next, and
     * game_stat_caller is the screen the statistics table returns to.
     */
    Fragment CurrentFragment, way_back, game_stat_caller;
    InterstitialAd videoInterstitialAd;
    Calendar lastAdsTime;
    /**
     * 0 means no game in progress, 1 and 2 are the two setup steps, and 3 is a game being played;
     * onCreate shows the current-game menu item when it is above 0.
     */
    int NewGameProcess = 0;
    /**
     * -1 means no game is open; onCreate rebuilds the game screen only for ids of 0 or more.
     */
    long CurrentGameID = -1;
    int fragmentsChanged = 0;
    /**
     * Counts calls to ShowRoundAd since the last interstitial was shown.
     */
    int RoundsPlayed = 0;
    /**
     * Set when a win is detected, so that the rate dialog appears on the next screen change.
     */
    boolean NeedShowRateDialog = false;
    // объявляем фрагменты
    // Фрагменты Главного Меню
    AboutActivityFragment AboutFragment;
    GameActivityFragment GameFragment;
    ImportActivityFragment ImportFragment;
    ActivityPlayersFragment PlayersFragment;
    StatisticActivityFragment StatisticFragment;
    // Фрагменты новой игры
    NewGameOne NewGameOneFragment;
    NewGameTwo NewGameTwoFragment;
    // Фрагменты текущей игры
    GameProcess gameProcess;
    GameStatistic gameStatistic;
    GraphStat gameGraphs;
    Winner gameWinner;

    // Сохранение состояния
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Only the setup step and the open game id are stored; every other field starts fresh
        // after recreation.
        savedInstanceState.putInt("new_game_process", NewGameProcess);
        savedInstanceState.putLong("cur_game_id", CurrentGameID);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); // Старт
        setContentView(R.layout.activity_main); // Устанавливаем главный вид
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        // Создание баннера
        AdView mAdView = findViewById(R.id.adsBanner);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Создание видеорекламы
        videoInterstitialAd = new InterstitialAd(this);
        videoInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Loads a fresh interstitial as soon as one is closed, so one can be ready for the next
        // ShowRoundAd check.
        videoInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewVideoInterstitial();
            }
        });
        requestNewVideoInterstitial();
        lastAdsTime = Calendar.getInstance();


        db = new DBRoutines(this);    // Подключение БД

        Toolbar toolbar = findViewById(R.id.toolbar);  // Подключаем тулбар
        setSupportActionBar(toolbar);

        // Создаем боковое меню
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState(); // Синхронизируем состояние

        navigationView = findViewById(R.id.nav_view);   // Находим вид навигации

        navigationView.setNavigationItemSelectedListener(this);
        // Если не создаем новый экран, то сохраняем переменные
        if (savedInstanceState != null) {
            NewGameProcess = savedInstanceState.getInt("new_game_process");
            CurrentGameID = savedInstanceState.getLong("cur_game_id");
        }
        if (NewGameProcess > 0) {
            navigationView.getMenu().findItem(R.id.nav_current_game).setVisible(true);// Видимость Текущей Игры
        }
        // Создаем фрагменты
        try {
            GameFragment = GameActivityFragment.class.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AboutFragment = AboutActivityFragment.class.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            PlayersFragment = ActivityPlayersFragment.class.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ImportFragment = ImportActivityFragment.class.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            NewGameOneFragment = NewGameOne.class.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            NewGameTwoFragment = NewGameTwo.class.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Если есть текущая игра
        if (CurrentGameID >= 0) {
            CreateGameProcess(CurrentGameID);
        }
        // Получаем фрагментный менеджер
        fragmentManager = getSupportFragmentManager();
        // при первом запуске отображаем список игр
        if (savedInstanceState == null) {
            ShowFragment(GameFragment);
        } else {
            // The restored screen is a new instance; step one's field points at it, so next reads
            // the target and type it shows.
            CurrentFragment = fragmentManager.findFragmentById(R.id.fragment);
            if (CurrentFragment instanceof NewGameOne) NewGameOneFragment = (NewGameOne) CurrentFragment;
        }
    }

    private void requestNewVideoInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        videoInterstitialAd.loadAd(adRequest);
    }

    // Нажатие на кнопку Назад
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Goes back to the remembered screen, then points way_back at the game list,
            // overriding what ShowFragment just stored, so a second Back lands on the list.
            if ((way_back != null) && (way_back != CurrentFragment)) {
                ShowFragment(way_back);
                way_back = GameFragment;
            } else {
                // With no remembered screen, Back returns to the game list first, and only from
                // the list does it leave the activity.
                if (way_back == null && CurrentFragment != GameFragment) {
                    ShowFragment(GameFragment);
                } else {
                    super.onBackPressed();
                }
            }
        }
    }


    // Отображаем список игр
    public void NavigateToGames() {
        // Goes through the drawer handler so way_back is cleared just as if the user had picked
        // the menu item.
        onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_games));
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Drawer navigation starts a fresh back path: with way_back null, Back leads to the game
        // list.
        way_back = null;
        int id = item.getItemId();  // Id пунктов меню
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction(); // Выполнить транзакции
        if (id == R.id.nav_current_game) {
            // The current-game item resumes at whatever step NewGameProcess records; 0 falls back
            // to setup step one.
            if (NewGameProcess == 1) {
                CurrentFragment = NewGameOneFragment;
            } else {
                if (NewGameProcess == 2) {
                    CurrentFragment = NewGameTwoFragment;
                } else {
                    if (NewGameProcess == 3) {
                        // Opening a running game rebuilds its screen, and CheckForWinner shows the
                        // winner screen instead when the game is already won; either way, Back
                        // then leads to the game list.
                        if (CurrentFragment != gameProcess) {
                            CreateGameProcess(CurrentGameID);
                            if (!CheckForWinner(CurrentGameID)) {
                                ShowFragment(gameProcess);
                            }
                            way_back = GameFragment;
                        }
                    } else {
                        CurrentFragment = NewGameOneFragment;
                    }
                }
            }
        } else {
            if (id == R.id.nav_about) {
                CurrentFragment = AboutFragment;
                AboutFragment.SetPage("about");
            } else if (id == R.id.nav_games) {
                CurrentFragment = GameFragment;
            } else if (id == R.id.nav_players) {
                CurrentFragment = PlayersFragment;
            } else if (id == R.id.nav_stats) {
                // A new statistics fragment is built on every visit rather than reused.
                try {
                    StatisticFragment = StatisticActivityFragment.class.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                CurrentFragment = StatisticFragment;
            } else if (id == R.id.nav_import) {
                CurrentFragment = ImportFragment;
            } else if (id == R.id.nav_rate) {
                // Tries the store app's market URI first and falls back to the web page when no
                // app handles it; the early return leaves the shown fragment as it was.
                final String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                fragmentTransaction.commit();
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                drawer.closeDrawer(GravityCompat.START);
                return true;
            }
        }
        // Swaps the container directly rather than through ShowFragment, so way_back is not
        // overwritten with the previous screen here.
        fragmentTransaction.replace(R.id.fragment, CurrentFragment);
        fragmentTransaction.commit();
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        // Clears player state from any earlier setup before showing step one; way_back is set
        // after ShowFragment so that Back goes to the list, not to the screen that was showing.
        if (v.getId() == R.id.fab_add_game) {           // Создание новой игры кнопка +
            NewGameProcess = 1;
            db.ClearPlayersState();
            Menu m = navigationView.getMenu();
            MenuItem nav_current = m.findItem(R.id.nav_current_game);
            nav_current.setVisible(true);
            nav_current.setChecked(true);
            ShowFragment(NewGameOneFragment);
            way_back = GameFragment;
        }
        if (v.getId() == R.id.fab_return_to_one) {      // Создание Новой игры кнопка <-
            NewGameProcess = 1;
            ShowFragment(NewGameOneFragment);
            way_back = GameFragment;
        }
        if (v.getId() == R.id.fab_new_game_one) {       // Создание Новой игры -> Создаем список пользователей
            NewGameProcess = 2;
            // Step one's chosen target and typ are stored as a temporary game before step two
            // opens; Back from step two returns to step one.
            db.CreateNewGameTemp(NewGameOneFragment.target, NewGameOneFragment.typ);
            ShowFragment(NewGameTwoFragment);
            way_back = NewGameOneFragment;
        }
        if (v.getId() == R.id.fab_start_new_game) {     // Создание новой игры -> Кнопка start
            NewGameProcess = 3;
            try {
                // StartNewGame receives the current timestamp and returns the id that the game
                // screen is then built for.
                CurrentGameID = db.StartNewGame(SharedFunctions.GetCurrentTimestamp());   // Подготовка данных
                CreateGameProcess(CurrentGameID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ShowFragment(gameProcess);
            way_back = GameFragment;
        }
        if (v.getId() == R.id.share_game_btn) {         // Кнопка отправки файла игры
            // The tapped button's tag holds the id of the game whose data is exported as JSON.
            DBRoutines db = new DBRoutines(this);
            JSONObject gd = db.GetGameFileData((Long) v.getTag());
            // Создание каталога
            File sharedDir = new File(getFilesDir(), "games");
            sharedDir.mkdirs();
            // Создание файла
            Calendar now = Calendar.getInstance();
            // Calendar months are zero-based, hence the +1; shares made on the same day get the
            // same file name.
            String Fname = String.format("Game-%4d-%02d-%02d.UnoCounter", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE));
            File sharedFile = new File(sharedDir, Fname);
            // Генерация файла
            if (SharedFunctions.SaveStringToFile(gd.toString(), sharedFile)) {
                // Получение ссылки на файл
                Uri uri = FileProvider.getUriForFile(this, "com.dorlenix.expert.unocounter.fileprovider", sharedFile);
                Intent intentShareFile = new Intent(Intent.ACTION_SEND);
                intentShareFile.setType("application/json");
                intentShareFile.putExtra(Intent.EXTRA_STREAM, uri);

                intentShareFile.putExtra(Intent.EXTRA_SUBJECT, Fname);
                intentShareFile.putExtra(Intent.EXTRA_TEXT, Fname);

                startActivity(Intent.createChooser(intentShareFile, "Share File"));
            } else {
                Toast.makeText(this, getString(R.string.toast_error_sharing), Toast.LENGTH_SHORT).show();
            }
        }
        if (v.getId() == R.id.game_item_btn) {          // Cписок текущих игр, кнопка открыть
            NewGameProcess = 3;
            // The tag carries the chosen game's id; the winner screen replaces the game screen
            // when that game is already won.
            CurrentGameID = (long) v.getTag();
            Menu m = navigationView.getMenu();
            MenuItem nav_current = m.findItem(R.id.nav_current_game);
            nav_current.setVisible(true);
            nav_current.setChecked(true);
            CreateGameProcess((long) v.getTag());
            if (!CheckForWinner((long) v.getTag())) {
                ShowFragment(gameProcess);
            }
            way_back = GameFragment;
        }
        if (v.getId() == R.id.game_stat || v.getId() == R.id.show_table || v.getId() == R.id.game_stat_card) {       // Таблица статистика
            try {
                Bundle bundle = new Bundle();
                // Table buttons inside the game use the open game's id, while a statistics card
                // carries its own game id in its tag.
                if (v.getId() != R.id.game_stat_card) {
                    bundle.putLong("gameID", CurrentGameID);
                } else {
                    bundle.putLong("gameID", (long) v.getTag());
                }
                gameStatistic = GameStatistic.class.newInstance();
                gameStatistic.setArguments(bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // game_stat_caller records where the close button returns to; show_table leaves the
            // previous caller in place.
            if (v.getId() == R.id.game_stat) {
                game_stat_caller = gameProcess;
            }
            if (v.getId() == R.id.game_stat_card) {
                game_stat_caller = StatisticFragment;
            }
            ShowFragment(gameStatistic);
        }
        if (v.getId() == R.id.show_graphs) {        // Графическая статистика
            try {
                Bundle bundle = new Bundle();
                // Graphs always show the open game, CurrentGameID.
                bundle.putLong("gameID", CurrentGameID);
                gameGraphs = GraphStat.class.newInstance();
                gameGraphs.setArguments(bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ShowFragment(gameGraphs);
        }
        if (v.getId() == R.id.game_stat_winner) {       // Таблица результатов
            try {
                Bundle bundle = new Bundle();
                bundle.putLong("gameID", CurrentGameID);
                gameStatistic = GameStatistic.class.newInstance();
                gameStatistic.setArguments(bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
            game_stat_caller = gameWinner;
            ShowFragment(gameStatistic);
        }
        if (v.getId() == R.id.return_from_stat) {
            if (game_stat_caller != null) {
                // Returning to the statistics list builds it anew instead of reusing the old
                // instance; with no caller recorded, the game list is shown.
                if (game_stat_caller == StatisticFragment) {
                    try {
                        StatisticFragment = StatisticActivityFragment.class.newInstance();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ShowFragment(StatisticFragment);
                } else {
                    ShowFragment(game_stat_caller);
                }
            } else {
                ShowFragment(GameFragment);
            }
        }
    }

    // Добавление данных из файла
    public void AddDataFromFile(File file) {
        Bundle bundle = new Bundle();
        // The import screen receives the file's absolute path under the FName argument.
        bundle.putString("FName", file.getAbsolutePath());
        AddDataFromFile addDataFromFile = new AddDataFromFile();
        addDataFromFile.setArguments(bundle);
        ShowFragment(addDataFromFile);
    }

    // Создание обьекта для управления текущей игрой
    private void CreateGameProcess(long GameID) {
        try {
            Bundle bundle = new Bundle();
            bundle.putLong("gameID", GameID);
            // Each call builds a new game screen for the given id and replaces the previous
            // reference.
            gameProcess = GameProcess.class.newInstance();
            gameProcess.setArguments(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Метод показа фрагмента
    @SuppressWarnings("deprecation")
    private void ShowFragment(Fragment toShow) {
        // The screen being left becomes way_back before CurrentFragment changes; callers that want
        // a different Back target overwrite way_back after this call.
        way_back = CurrentFragment;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        CurrentFragment = toShow;
        fragmentTransaction.replace(R.id.fragment, CurrentFragment);
        fragmentTransaction.commit();
        fragmentsChanged++;
        // CheckForWinner sets the flag after showing the winner screen, so the rate dialog opens
        // once, on the following screen change.
        if (NeedShowRateDialog) {
            NeedShowRateDialog = false;
            RateUsDialog rud = new RateUsDialog(this);
            rud.show();
        }
    }

    // Показываем рекламу за раунды
    public void ShowRoundAd() {
        // The first three calls only count. From the fourth on, an interstitial is shown if one is
        // loaded and the count restarts; otherwise the count stays at 3 and the next call tries
        // again.
        if (RoundsPlayed < 3) {
            RoundsPlayed++;
        } else {
            if (videoInterstitialAd.isLoaded()) {
                videoInterstitialAd.show();
                fragmentsChanged = 0;
                lastAdsTime = Calendar.getInstance();
                RoundsPlayed = 0;
            }
        }
    }

    // Проверка на условие победы
    public boolean CheckForWinner(long GameID) {
        boolean win_cond;
        // Index 0 of the returned pair is the target and index 1 is the type flags.
        int target = db.GetGameTargetAndType(GameID)[0];
        int typ = db.GetGameTargetAndType(GameID)[1];
        if (target == 0) {  // цель не задана - победителя нет
            win_cond = false;
        } else {            // проверка условия победы по типу игры
            // Without flags 1, 2 or 3, the leader must pass the target. Flag 1 compares the leader
            // minus last place, flag 2 the sum of all points, and flag 3 the rounds played, and
            // any single true test wins. Comparisons are strict: with a target of 500 and no
            // flags, a leader on 500 has not won but one on 510 has.
            if ((!BitRoutines.IsBitSet(1, typ) && !BitRoutines.IsBitSet(2, typ) && !BitRoutines.IsBitSet(3, typ) && db.GetMostPoints(GameID) > target) ||
                    (BitRoutines.IsBitSet(1, typ) && db.GetMostPoints(GameID) - db.GetLeastPoints(GameID) > target) ||
                    (BitRoutines.IsBitSet(2, typ) && db.GetTotalPoints(GameID) > target) ||
                    (BitRoutines.IsBitSet(3, typ) && db.GetGameRoundCount(GameID) > target)) {
                win_cond = true;
            } else {
                win_cond = false;
            }
        }
        // A win shows the winner screen here, so callers only show the game screen when this
        // returns false.
        if (win_cond) {
            gameWinner = new Winner();
            Bundle bundle = new Bundle();
            bundle.putLong("gameID", GameID);
            gameWinner.setArguments(bundle);
            ShowFragment(gameWinner);
            NeedShowRateDialog = true;
        }
        return win_cond;
    }
}
