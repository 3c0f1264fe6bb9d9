/*
 * Checks that ids in R and in a view binding match the resource table Robolectric built, and that
 * every resource the main sources look up by a literal name exists. The second test walks
 * src/main/java, collects type and name pairs with three regular expressions, and resolves each
 * through getIdentifier. Each zero result is recorded with its file, and the test fails once,
 * listing them all.
 */
package com.misaza.cloudgame.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import org.robolectric.RuntimeEnvironment;

import com.misaza.cloudgame.core.databinding.ActEldeTecGameRunnerBinding;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The built resource table answers the committed R.java's ids (anim and attr are swapped back by aapt.sh). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourceTableTest {

    @Test
    public void committedIdsResolveToTheirResources() {
        Context context = RuntimeEnvironment.getApplication();
        // Checking both type and entry name catches an id that resolves to the right name under
        // the wrong type.
        assertEquals("anim/hero_cloud_scale_fade_in",
                context.getResources().getResourceTypeName(R.anim.hero_cloud_scale_fade_in) + "/"
                        + context.getResources().getResourceEntryName(R.anim.hero_cloud_scale_fade_in));
        // Loading the animation also proves the anim resource parses.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.hero_cloud_slide_in_right);
        assertNotNull(animation);
        assertEquals("realtimeBlurRadius", context.getResources().getResourceEntryName(R.attr.realtimeBlurRadius));
        // a committed binding finds every view it binds in the built layout
        ActEldeTecGameRunnerBinding binding = ActEldeTecGameRunnerBinding.inflate(LayoutInflater.from(context));
        // Inflating fails, or leaves a field null, if the layout lacks a view the binding expects.
        assertNotNull(binding.gameContainer);
        assertEquals(R.id.tv_fps, binding.tvFps.getId());
    }

    /**
     * Maps a lookup helper's method name to the resource type it reads; calls to methods not
     * listed here are skipped.
     */
    private static final Map<String, String> TYPE_OF = Map.ofEntries(Map.entry("getViewId", "id"), Map.entry("getIdResId", "id"),
            Map.entry("getIdResource", "id"), Map.entry("getLayoutId", "layout"), Map.entry("getString", "string"),
            Map.entry("getStringId", "string"), Map.entry("getStringFormatted", "string"), Map.entry("getColorId", "color"),
            Map.entry("getColor2", "color"), Map.entry("getDrawableId", "drawable"), Map.entry("getMipmapId", "mipmap"),
            Map.entry("getStyleId", "style"), Map.entry("getStringArray2", "array"));
    /**
     * Group 1 is the method and group 2 the literal name. The first argument may hold no comma or
     * parenthesis except a trailing "()", so ResourceUtils.getString(getContext(), "hu_x") matches
     * but getString(a.b(c), "x") does not.
     */
    private static final Pattern BY_NAME = Pattern.compile(
            "(?:ResourceUtils|ResourceLookup|ResourceIdResolver)\\s*\\.\\s*(\\w+)\\s*\\([^,()]+(?:\\(\\))?\\s*,\\s*\"(\\w+)\"");
    /**
     * Group 1 is the name and group 2 the type, the reverse of BY_NAME, so the pair is swapped
     * when collected.
     */
    private static final Pattern IDENTIFIER = Pattern.compile("getIdentifier\\(\"(\\w+)\",\\s*\"(\\w+)\",\\s*\\w+\\.getPackageName\\(\\)");
    /** Tips and messages of the error codes that name a string resource (the others are the text itself). */
    private static final Pattern ERROR_TIP = Pattern.compile("\"((?:zzsdk|hu)_\\w+)\"");

    /** Every resource the SDKs look up by a literal name is in the built table. */
    @Test
    public void namesLookedUpAtRunTimeAreInTheTable() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<String> missing = new ArrayList<>();
        // The path is relative to the working directory, and try-with-resources closes the walk
        // stream.
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            // Casting the iterator method reference to Iterable lets a for-each loop run over the
            // stream.
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
                String code = Files.readString(file);
                List<String[]> names = new ArrayList<>();
                for (Matcher m = BY_NAME.matcher(code); m.find(); ) {
                    // Entries are stored as type, then name, the argument order getIdentifier
                    // needs below.
                    if (TYPE_OF.containsKey(m.group(1))) names.add(new String[]{TYPE_OF.get(m.group(1)), m.group(2)});
                }
                for (Matcher m = IDENTIFIER.matcher(code); m.find(); ) names.add(new String[]{m.group(2), m.group(1)});
                // Path.endsWith compares whole name elements, so "ErrorCode.java" matches only
                // that exact file name, not MyErrorCode.java.
                if (file.endsWith("ErrorCode2.java") || file.endsWith("ErrorCode.java")) {
                    for (Matcher m = ERROR_TIP.matcher(code); m.find(); ) names.add(new String[]{"string", m.group(1)});
                }
                for (String[] n : names) {
                    // getIdentifier returns 0 when the table has no such name of that type.
                    if (context.getResources().getIdentifier(n[1], n[0], context.getPackageName()) == 0) {
                        missing.add(n[0] + "/" + n[1] + " (" + file.getFileName() + ")");
                    }
                }
            }
        }
        // The message lists every missing resource with its file, not only the first.
        assertTrue("missing: " + missing, missing.isEmpty());
    }
}
