/*
 * Lets the user pick CSV files, turns each row into a fax number and an optional name, and returns
 * them to the calling activity as the path of a JSON file in the result intent. onCreate reads a
 * price record from the launching intent, builds the country list, and picks a country from saved
 * settings, the device, a default or the first entry; setCountry stores that choice and refreshes
 * the flag, prefix and description views. The select button asks for storage permission and opens
 * the file chooser, whose result comes back through onActivityResult to csvPickerCallback and then
 * to convertCsvFiles. That method parses the files on background threads, reports progress through
 * a subject that drives a ProgressDialog, and on the main thread writes the parsed numbers to a
 * cache file and finishes. Both subscriptions are held in one CompositeDisposable that onDestroy
 * disposes.
 */
package com.gartaza.faxlib.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.gartaza.faxlib.FaxLibManager;
import com.gartaza.faxlib.Api.Country;
import com.gartaza.faxlib.Api.PriceList;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.android.schedulers.AndroidSchedulers;

import androidx.core.content.ContextCompat;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import app.fax2.ActivityResultHandler;
import app.fax2.CountryPickerLauncher;
import app.fax2.FaxSettings;
import app.fax2.LayoutIds2;
import app.fax2.PickerHost;
import app.fax2.ResourceIds;
import app.fax2.SelectionCallback;
import app.fax2.ViewIds;

import app.fax.AttachmentUtils;
import app.fax.ChainedException;
import app.fax.CountryCodeLookup;
import app.fax.DialogUtils;
import app.fax.FaxHtml;
import app.fax.FileChooser;
import faxutils.FileReaders;
import app.fax.FileSizeFormatter;
import app.fax.PhoneNumbers;
import app.fax.UpgradeManager;

import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import com.google.gson.Gson;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import permission.BasePermissionRequest;
import permission.PermissionManager;

import phone.RateTableManager;

import io.reactivex.Observable;
import io.reactivex.Observer;

import app.galtebex.ui.ParcelableItem;

import io.reactivex.schedulers.Schedulers;

import subject.PublishSubject;

import androidx.core.util.Pair;

/**
 * Acts as a PickerHost so other pickers can start activities for a result through registerPicker;
 * any result the file chooser does not claim goes to the handler stored under its request code.
 */
public class ImportCSVActivity extends AppCompatActivity implements PickerHost {
    /**
     * Used as the Android log tag throughout the class.
     */
    private final String className = ImportCSVActivity.class.getName();
    static final Logger log = LoggerFactory.getLogger("ImportCSVActivity");
    /**
     * Collects the subscriptions of both Rx chains built in convertCsvFiles so onDestroy can stop
     * them together; once disposed, RxJava disposes anything added to it afterwards.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Loaded from the default shared preferences in onCreate, and saved again each time a country
     * is chosen; it is only set up when the launching intent carries a price record.
     */
    FaxSettings countryPreference;
    SharedPreferences preferences;
    /**
     * Country whose prefix is put in front of numbers that do not start with "+"; it is read on a
     * worker thread while rows are parsed.
     */
    Country selectedCountry;
    /**
     * Countries built from the price record, kept in reversed order; the picker and every lookup
     * use this list.
     */
    List<Country> countries;

    @Override
    public Activity getActivity() {
        return this;
    }

    PermissionManager permissionHelper;
    FileChooser filePicker;

    ImageView flagImage;
    TextView countryName;
    TextView descriptionText;
    Button selectFileButton;
    ImageButton helpButton;
    /**
     * Parcelable price record taken from the "PriceQueryResult" extra; the country list is built
     * from it.
     */
    PriceList priceQueryResult;
    CountryCodeLookup countryLoader;


    /**
     * Each file is checked, parsed into a list of number and name items, and emitted as one list;
     * the first error ends the whole import and shows its message. Progress is the count of files
     * started times 100 divided by the file count, so with 4 files the dialog shows 0, 25, 50 and
     * 75 and is dismissed on completion rather than at 100. With an empty list the step is
     * infinite, but 0 times it gives NaN, which casts to 0.
     */
    synchronized void convertCsvFiles(List<Pair<File, String>> samples) {
        // Carries progress percentages from the worker threads to the dialog; observeOn below
        // moves every callback to the main thread, so only that thread touches the dialog.
        PublishSubject<Integer> progress = PublishSubject.create();
        // The dialog is not shown here; it appears on the first progress value.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(ResourceIds.importProgressTitle);
        progressDialog.setMessage(""); // Setting Message
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progress.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onComplete() {
                        Log.d("abe", String.format("onError %s", "onComplete"));
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Log.d(className, "PublishSubject onComplete ");
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Integer integer) {
                        Log.d("abe", String.format("onnext %d", integer));
                        // Shows the dialog lazily, so it opens only once parsing has actually
                        // started reporting.
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        // Receives values from 0 up to below 100, worked out from the processed
                        // counter.
                        progressDialog.setProgress(integer);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("abe", String.format("onError %s", e.getMessage()));
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
        // Counts files started or skipped; it is atomic because the operators that update it run
        // on different worker threads.
        final AtomicInteger processed = new AtomicInteger();
        // Example: 3 files give a step of about 33.3, so the second file reports (int) 33.3 = 33.
        final double stepPercent = 100.0 / samples.size();
        getCacheDir();
        // just emits the whole list once, and concatMapIterable then turns it into single files in
        // their original order.
        Observable.just(samples)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .concatMapIterable(new Function<List<Pair<File, String>>, Iterable<Pair<File, String>>>() {
                    @Override
                    public Iterable<Pair<File, String>> apply(List<Pair<File, String>> result) {
                        Log.d(className, String.format("action: %s, isuithread: %b", "concat map keep order", Thread.currentThread() == Looper.getMainLooper().getThread()));
                        // Runs once for the single emitted list while the counter is still 0, so
                        // the first value is 0, which opens the dialog.
                        progress.onNext((int) (processed.get() * stepPercent));
                        return result;
                    }
                })
                .map(new Function<Pair<File, String>, Pair<File, String>>() {
                    @Override
                    public Pair<File, String> apply(Pair<File, String> f) throws ChainedException {
                        // The check uses the display name in the pair's second element, not the
                        // file; throwing here ends the chain through onError, so later files are
                        // not read.
                        if (!AttachmentUtils.isCsvFile(f.second)) {
                            throw new ChainedException("Invalid CSV File!");
                        }
                        long len = f.first.length();
                        // The limit is 512000 bytes; a 600000-byte file fails with a message
                        // showing both sizes, formatted.
                        if (len > 512000L) {
                            String msg = UpgradeManager.getInstance().getFormattedString(ResourceIds.fileTooLargeFormat, FileSizeFormatter.formatFileSize(len), FileSizeFormatter.formatFileSize(512000L));
                            throw new ChainedException(msg);
                        }

                        return f;
                    }
                })
                .map(new Function<Pair<File, String>, Pair<Pair<File, String>, Boolean>>() {
                    @Override
                    public Pair<Pair<File, String>, Boolean> apply(Pair<File, String> f) {
                        Log.d(className, String.format("action: %s, isuithread: %b", "remove password", Thread.currentThread() == Looper.getMainLooper().getThread()));
                        // Each file is marked usable here, so the skip step below passes every
                        // file on.
                        return new Pair<>(f, true);
                    }
                })

                // Files flagged as unusable are skipped but still counted for progress
                .skipWhile(new Predicate<Pair<Pair<File, String>, Boolean>>() {
                    @Override
                    public boolean test(Pair<Pair<File, String>, Boolean> f) {
                        Log.d(className, String.format("action: %s, isuithread: %b", "skipWhile", Thread.currentThread() == Looper.getMainLooper().getThread()));
                        if (!f.second) {
                            processed.incrementAndGet();
                        }
                        return !f.second;
                    }
                })

                .map(new Function<Pair<Pair<File, String>, Boolean>, Pair<File, String>>() {
                    @Override
                    public Pair<File, String> apply(Pair<Pair<File, String>, Boolean> f) {
                        return f.first;
                    }
                })

                .map(new Function<Pair<File, String>, ArrayList<ParcelableItem>>() {
                    @Override
                    public ArrayList<ParcelableItem> apply(Pair<File, String> f) throws IOException, ChainedException {
                        Log.d(className, String.format("action: %s, isuithread: %b", "file to attachment", Thread.currentThread() == Looper.getMainLooper().getThread()));
                        // getAndIncrement reports progress for this file before parsing it, then
                        // advances the counter: file index k reports k times the step.
                        progress.onNext((int) (processed.getAndIncrement() * stepPercent));
                        ArrayList<ParcelableItem> items = new ArrayList<>();
                        Reader reader = FileReaders.openReader(f.first);
                        // A file that cannot be opened fails the whole import, like a parse error.
                        if (reader == null) {
                            throw new ChainedException("Cannot read the csv file!");
                        }
                        // The default format splits on commas and honours double-quoted fields;
                        // records are read lazily while the loop below iterates.
                        CSVParser records = new CSVParser(reader, CSVFormat.DEFAULT);

                        try {
                            for (CSVRecord r : records) {
                                // Column 0 is the number and the optional column 1 is the name;
                                // further columns are ignored, and a row with no fields is
                                // skipped.
                                int size = r.size();
                                if (size < 1) {
                                    continue;
                                }
                                String faxNumberString = r.get(0).trim();
                                String nameString = "";
                                if (size >= 2) {
                                    nameString = r.get(1).trim();
                                }

                                // The number is normalized and then trimmed, so a cell that holds
                                // no digits can end up empty.
                                String faxNumberConverted = PhoneNumbers.normalizePhone(faxNumberString).trim();
                                // Local numbers get the selected country's prefix
                                if (!faxNumberConverted.isEmpty() && !faxNumberConverted.startsWith("+")) {
                                    // The prefix is joined directly in front with no separator, so
                                    // "5550123" becomes the selected prefix followed by "5550123".
                                    faxNumberConverted = selectedCountry.prefix + faxNumberConverted;
                                }
                                // Rows whose number ends up empty are dropped without error, so a
                                // file can yield an empty list.
                                if (!faxNumberConverted.isEmpty())
                                    items.add(new ParcelableItem(faxNumberConverted, nameString));
                            }
                        } catch (Exception e) {
                            log.error(String.valueOf(e.getMessage()));
                            throw new ChainedException("Cannot read the csv file!");
                        } finally {
                            records.close();
                            reader.close();
                        }
                        return items;
                    }
                })


                .timeout(5, TimeUnit.MINUTES)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<ParcelableItem>>() {
                    @Override
                    public void onComplete() {
                        // Completing the subject dismisses the progress dialog.
                        progress.onComplete();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ArrayList<ParcelableItem> attachments) {
                        Log.d(className, String.format("action: %s, isuithread: %b", "Final update ui", Thread.currentThread() == Looper.getMainLooper().getThread()));

                        // This already runs on the main thread, so runOnUiThread runs the block
                        // right away.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Intent returnIntent = new Intent();
                                    String uniqueID = UUID.randomUUID().toString();
                                    // The UUID makes each name unique in the app's cache
                                    // directory; the file ends in .csv but holds JSON.
                                    java.io.File temp = java.io.File.createTempFile((uniqueID + "_import"), ".csv", getBaseContext().getCacheDir());
                                    FileOutputStream outputStream = new FileOutputStream(temp);
                                    try {
                                        // Gson serializes the whole list of number and name items
                                        // as one JSON array.
                                        String data = new Gson().toJson(attachments);

                                        // Writes UTF-8; closing the writer flushes it, and the
                                        // finally block still closes the stream if writing fails.
                                        OutputStreamWriter writer = new OutputStreamWriter(outputStream, "UTF-8");

                                        writer.write(data);
                                        writer.close();
                                    } finally {
                                        outputStream.close();
                                    }
                                    // The caller reads the saved file's path from the
                                    // "numbers_csv_path" extra.
                                    returnIntent.putExtra("numbers_csv_path", temp.getPath());
                                    // When this activity is embedded in a parent, the result has
                                    // to be set on the parent instead.
                                    if (getParent() == null) {
                                        setResult(RESULT_OK, returnIntent);
                                    } else {
                                        getParent().setResult(Activity.RESULT_OK, returnIntent);
                                    }
                                } catch (Exception e) {
                                    log.error(String.valueOf(e.getMessage()));
                                    Toast.makeText(ImportCSVActivity.this, "Cannot save the imported numbers!", Toast.LENGTH_LONG).show();
                                } finally {
                                    finish();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Completes the subject first so the progress dialog is gone before the
                        // error message appears.
                        progress.onComplete();
                        String disply = e.getMessage();
                        // Replaces the timeout's message with a readable one.
                        if (e instanceof TimeoutException) {
                            disply = "Process time out";
                        }
                        DialogUtils.showTextMessage(ImportCSVActivity.this, disply);
                    }
                });

    }

    /**
     * Receives the files chosen in the chooser as pairs of file and display name; a success starts
     * the import, and a failure shows its error, or does nothing when no error is attached.
     */
    com.gartaza.faxlib.Api.Callback<List<Pair<File, String>>> csvPickerCallback = new com.gartaza.faxlib.Api.Callback<List<Pair<File, String>>>() {

        @Override
        public void onResult(final com.gartaza.faxlib.Api.ApiResult<List<Pair<File, String>>> result) {
            Log.d(className, "pdfAsynTaskDelegate");
            Log.d(className, String.format("isuithread: %b", Thread.currentThread() == Looper.getMainLooper().getThread()));

            log.info("pdf asyn task result: {}", result.isSuccess());
            if (result.isSuccess()) {
                List<Pair<File, String>> fileName2Path = result.getResult();
                convertCsvFiles(fileName2Path);

            } else {
                if (result.getError() != null) {
                    log.error(result.getError().getMessage());
                    DialogUtils.showTextMessage(ImportCSVActivity.this, result.getError().getMessage());
                }
            }
        }

    };

    /**
     * A null country is ignored. The country code is saved first; the views change only if the
     * code is also found in the country list, so a code that is not found is saved without
     * updating the flag or prefix.
     */
    void setCountry(Country country) {
        if (country == null) return;
        String oldCode = selectedCountry.prefix;
        selectedCountry = country;
        countryPreference.setCountryCode(selectedCountry.countryCode);
        countryPreference.save(preferences);
        Country c = RateTableManager.getInstance().findByCountryCode(country.countryCode, countries);
        if (c != null) {
            try {
                // The flag comes from the country's drawable resource; a missing drawable leaves
                // the previous flag in place.
                Drawable fl = ContextCompat.getDrawable(getBaseContext(), c.icon);
                if (fl != null) {
                    flagImage.setImageDrawable(fl);
                }
                String countryPrefix = String.format("%s", c.prefix);
                countryName.setText(countryPrefix);
                // The description is built from fixed string resources and is the same for every
                // country.
                String descriptionString = UpgradeManager.formatString(ImportCSVActivity.this, ResourceIds.importDescriptionFormat, getString(ResourceIds.csvNumberColumnHint), getString(ResourceIds.csvNameColumnHint), getString(ResourceIds.csvFormatExample));
                descriptionText.setText(descriptionString);
            } catch (Exception e) {
                Log.d("asdfasdf", e.getMessage());
                log.error(e.getMessage());
            }


        }
    }

    /**
     * Maps request codes handed out by registerPicker to their handlers; each entry is removed
     * once its result arrives.
     */
    SparseArray<ActivityResultHandler> pendingResults;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The file chooser claims its own request code first; other results fall through to the
        // pending handlers.
        if (filePicker.handleActivityResult(requestCode, resultCode, data, FileChooser.FileType.CSV, csvPickerCallback)) {
            return;
        }
        // Uses the same monitor as the synchronized registerPicker, so lookups and removals never
        // overlap an insert.
        synchronized (this) {
            ActivityResultHandler handler = pendingResults.get(requestCode);
            if (handler == null) {
                return;
            }
            handler.onResult(resultCode, data);
            // Removing the entry frees the code, so registerPicker can hand it out again.
            pendingResults.remove(requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before anything else in onCreate, so a result can never arrive to a missing map.
        pendingResults = new SparseArray<>();
        setContentView(LayoutIds2.activityImportCsv);
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        FloatingActionButton fab = findViewById(ViewIds.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        flagImage = findViewById(ViewIds.countryFlag);
        countryName = findViewById(ViewIds.countryPrefix);
        descriptionText = findViewById(ViewIds.importDescription);
        selectFileButton = findViewById(ViewIds.selectFileButton);
        helpButton = findViewById(ViewIds.helpButton);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        // These lines only log normalizePhone output for sample inputs and change no state.
        android.util.Log.d(className, PhoneNumbers.normalizePhone("+852,\r\nee55501234"));
        android.util.Log.d(className, PhoneNumbers.normalizePhone("+852,\r\nee55501234+dd55+fff44+1"));
        android.util.Log.d(className, PhoneNumbers.normalizePhone("(+882) 1234-45(03)"));

        permissionHelper = new PermissionManager(this);
        // The chooser uses request code 1001 for its own results, which onActivityResult checks
        // first.
        filePicker = new FileChooser(this, 1001);
        selectFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] storagePerm = new String[]{
                        android.Manifest.permission.READ_EXTERNAL_STORAGE
                };

                // On Android 13 and later no storage permission is requested, and the empty array
                // goes straight to the permission manager.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    storagePerm = new String[]{};

                }

                permissionHelper.requestPermissions(new BasePermissionRequest(ImportCSVActivity.this, storagePerm) {
                    @Override
                    public void onGranted() {
                        // Any file type can be picked; whether it is a CSV is checked later, in
                        // convertCsvFiles.
                        String mime = "*/*";
                        filePicker.startFileChooser(mime, UpgradeManager.getInstance().getString(ResourceIds.selectCsvFileTitle), false, false);
                    }
                });
            }
        });


        Intent infoIntent = getIntent();
        // Without a price record the screen is not set up at all; an alert is shown and the
        // activity closes when it is dismissed.
        if (infoIntent.hasExtra("PriceQueryResult")) {
            priceQueryResult = getIntent().getParcelableExtra("PriceQueryResult");
            countryLoader = new CountryCodeLookup(priceQueryResult);
            countries = countryLoader.getCountries(this);
            Collections.reverse(countries);
            preferences = PreferenceManager.getDefaultSharedPreferences(this);
            countryPreference = FaxSettings.load(preferences);

            // Choice order: saved code; if there is none, the device country and then the default;
            // if the saved code is not found, or nothing matched, the first country in the list;
            // with an empty list it stays null.
            if (countryPreference.getCountryCode() == null || countryPreference.getCountryCode().isEmpty()) {
                Country detectCountry = RateTableManager.getInstance().findDeviceCountry(this, countries);
                if (detectCountry != null) {
                    selectedCountry = detectCountry;
                } else {
                    selectedCountry = RateTableManager.getInstance().findDefaultCountry(countries);
                }

            } else {
                selectedCountry = RateTableManager.getInstance().findByCountryCode(countryPreference.getCountryCode(), countries);
            }

            if (selectedCountry == null) {
                if (countries.size() > 0) {
                    selectedCountry = countries.get(0);
                }

            }
            // Saving the resolved code means the next launch takes the saved-code branch.
            if (selectedCountry != null) {
                countryPreference.setCountryCode(selectedCountry.countryCode);
                countryPreference.save(preferences);
            }


            // If no country was resolved, setCountry returns at once and the views keep their
            // layout defaults.
            setCountry(selectedCountry);
            helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    log.debug("help");
                    String html = FaxHtml.buildCoverPage(ImportCSVActivity.this);
                    Intent simpleWeb = new Intent(ImportCSVActivity.this, SimpleWebViewActivity.class);
                    simpleWeb.putExtra("html", html);
                    simpleWeb.putExtra("title", getResources().getString(ResourceIds.importHelpTitle));
                    startActivity(simpleWeb);
                }
            });
            ImportCSVActivity context = this;
            flagImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // More than one country opens the picker; exactly one shows an upgrade prompt
                    // unless the app config has one particular name; an empty list does nothing.
                    if (countries.size() > 1) {
                        for (Country c : countries) {
                            Log.d("MyCountryCode", c.name + " " + c.prefix);
                        }

                        // The picker gets a list from the rate table manager, built from the
                        // countries; the current selection is passed so it can be preselected.
                        ArrayList<Country> filteredCountries = RateTableManager.getInstance().getCountryList(countries);
                        CountryPickerLauncher countryPicker = new CountryPickerLauncher(ImportCSVActivity.this, filteredCountries, selectedCountry);
                        countryPicker.addListener(new SelectionCallback() {
                            @Override
                            public void onSelected(Country country) {
                                setCountry(country);
                            }
                        });
                        countryPicker.show();
                    } else if (countries.size() == 1) {
                        if ("snapfax".equals(FaxLibManager.getInstance().getConfig().getName())) {
                            return;
                        }
                        String upragradeString = UpgradeManager.getInstance().getString(ResourceIds.upgradeMessage);
                        DialogUtils.showButtonsAlert((Context) context, "", upragradeString, DialogUtils.DialogButtons.OK_CANCEL, new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(android.content.DialogInterface arg0, int arg1) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // Opens a store listing; any failure to start it is ignored, so a
                                // device without a store app does not crash.
                                intent.setData(Uri.parse("market://details?id=com.example.snapfax"));
                                try {
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                }
                            }
                        }, new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(android.content.DialogInterface arg0, int arg1) {
                            }
                        });
                    }
                }
            });
        } else {
            DialogUtils.showAlertWithAction(ImportCSVActivity.this, "", "No Price record found!", new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(android.content.DialogInterface arg0, int arg1) {
                    finish();
                }
            });
        }

    }

    /**
     * Disposing stops both import chains, so no callback touches the dialog or the activity after
     * it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            disposables.dispose();
        } catch (Exception e) {
            log.error("unregisterreciver error");
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Finishing here sets no result, so the caller gets the default cancelled result.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permission manager handles its own requests first; only requests it does not claim
        // go to the default handling.
        if (permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public synchronized int registerPicker(ActivityResultHandler handler) {

        if (handler.getIntent() == null) {
            log.error("intent is null");
            return -1;
        }
        // Request codes start at the count of pending handlers and skip codes still pending.
        int id = pendingResults.size();
        while (pendingResults.indexOfKey(id) >= 0) {
            id++;
        }
        Intent intent = handler.getIntent();
        // The handler is stored before the activity starts, so its result always finds it in the
        // map.
        pendingResults.append(id, handler);
        startActivityForResult(intent, id);
        return id;
    }

}
