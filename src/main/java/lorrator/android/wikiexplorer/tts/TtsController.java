/*
 * Drives text-to-speech for an action mode with pause, previous and next buttons. speak stores the
 * text as pendingText and either speaks it at once or first builds an engine; the engine's
 * asynchronous onInit sets the locale, attaches a completion listener and then speaks pendingText.
 * Pause and resume run on the UI thread through small runnables that share the paused flag,
 * playPauseItem and tts with this class. Engine callbacks reach the TtsListener only while speech
 * is not paused, and closing the action mode shuts the engine down.
 */
package lorrator.android.wikiexplorer.tts;

import android.app.Activity;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.support.v4.internal.view.SupportMenuItem;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import lorrator.android.wikiexplorer.R;
import lorrator.android.wikiexplorer.WikiLog;

import java.util.HashMap;
import java.util.Locale;

public class TtsController implements TextToSpeech.OnInitListener, ActionMode.Callback {
    final Activity activity;
    final TtsListener listener;
    String pendingText;
    TextToSpeech tts;
    private String language;
    private String wikiLanguage;
    private SupportMenuItem previousItem;
    /**
     * While this is true, speakNow does nothing and finished-speech callbacks are not forwarded.
     */
    boolean paused;
    SupportMenuItem playPauseItem;
    private ActionMode actionMode;
    private SupportMenuItem nextItem;
    private boolean ttsReady;

    public TtsController(Activity activity, TtsListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * QUEUE_FLUSH drops anything still queued or being spoken. The utterance id parameter makes
     * the engine report completion, which drives onSpeechFinished.
     */
    void speakNow(String text) {
        if (!this.paused) {
            HashMap<String, String> params = new HashMap();
            params.put("utteranceId", "0");
            this.tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);
        }
    }

    private void initTts(String lang) {
        this.wikiLanguage = lang;
        this.language = lang;
        // Map wiki language codes to locales the TTS engine understands
        if (this.language.equals("no")) {
            this.language = "nb_NO";
        } else if (this.language.equals("simple")) {
            this.language = "en";
        } else if (this.language.equals("sv")) {
            this.language = "sv_SE";
        }
        // An engine built for another language is shut down before it is replaced.
        if (this.tts != null) {
            this.tts.shutdown();
        }
        this.tts = new TextToSpeech(this.activity, this);

        WikiLog.info("Initialized tts engine");
    }

    /**
     * Closing the action mode shuts the engine down and ends a pause, so the next speak() builds a
     * new one and speaks.
     */
    public void onDestroyActionMode(ActionMode mode) {
        if (this.tts != null) {
            this.tts.shutdown();
            this.tts = null;
        }
        this.paused = false;
        if (this.listener != null) {
            this.activity.runOnUiThread(new CloseNotifier(this));
        }
    }

    /**
     * A new engine is built when none exists or when the language differs from the one the last
     * engine was built for. For example, after speaking "en", a call with "de" replaces the
     * engine, and the text is then spoken from onInit rather than here.
     */
    public void speak(String text, String language) {
        boolean requiresNewInstance = false;
        if (!(this.wikiLanguage == null || this.wikiLanguage.equals(language))) {
            requiresNewInstance = true;
        }
        this.pendingText = text;
        if (this.tts == null || requiresNewInstance) {
            initTts(language);
        } else {
            speakNow(text);
        }
    }

    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        if (mode != null) {
            this.actionMode = mode;
        }
        if (menu != null) {
            menu.clear();
            menu.add(R.string.pause).setIcon(R.drawable.ic_action_playback_pause);
            menu.add(R.string.previous).setIcon(R.drawable.ic_action_playback_prev);
            menu.add(R.string.next).setIcon(R.drawable.ic_action_playback_next);
            // The three items are read back by position, so this code relies on the order in which
            // they were added above.
            this.playPauseItem = (SupportMenuItem) menu.getItem(0);
            this.previousItem = (SupportMenuItem) menu.getItem(1);
            this.nextItem = (SupportMenuItem) menu.getItem(2);
        }
        return true;
    }

    public boolean isIdle() {
        return this.tts == null || !this.tts.isSpeaking();
    }

    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (this.listener != null) {
            if (item.getTitle() == this.nextItem.getTitle()) {
                this.listener.onNext();
            } else if (item.getTitle() == this.previousItem.getTitle()) {
                this.listener.onPrevious();
            } else if (item.getTitle() == this.playPauseItem.getTitle()) {
                // While paused, the engine has been stopped and is not speaking, so the same
                // button resumes. With no engine, neither branch runs, but onPlayPause is still
                // called.
                if (this.tts != null && this.tts.isSpeaking()) {
                    pause();
                } else if (this.tts != null && !this.tts.isSpeaking()) {
                    resume();
                }
                this.listener.onPlayPause();
            }
        }
        return false;
    }

    public void pause() {
        this.activity.runOnUiThread(new PauseRunnable(this));
    }

    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    public void resume() {
        this.activity.runOnUiThread(new ResumeRunnable(this));
    }

    public void onInit(int status) {
        // On failure a toast is shown and the method returns before any listener is attached or
        // any text is spoken.
        if (this.tts == null || status != TextToSpeech.SUCCESS) {
            Toast.makeText(this.activity, R.string.tts_init_exception, Toast.LENGTH_SHORT).show();
            return;
        }
        Locale locale = null;
        if (this.language != null) {
            // A mapped code such as "sv_SE" is a language and a country.
            String[] parts = this.language.split("_");
            // For example, "nb_NO" gives language nb with country NO, while "en" gives a locale
            // with a language only.
            locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        } else {
            locale = Locale.US;
        }
        int result = this.tts.setLanguage(locale);
        // Missing data or an unsupported language stops here with a toast; any other result
        // continues.
        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            Toast.makeText(this.activity, R.string.tts_init_exception, Toast.LENGTH_SHORT).show();
            return;
        }
        this.ttsReady = true;
        // ICE_CREAM_SANDWICH_MR1 introduced UtteranceProgressListener; older platforms get the
        // legacy completion listener instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            this.tts.setOnUtteranceProgressListener(new ProgressListener(this));
        } else {
            this.tts.setOnUtteranceCompletedListener(new LegacyCompletedListener(this));
        }
        if (this.pendingText != null) {
            speakNow(this.pendingText);
        }
    }
}
