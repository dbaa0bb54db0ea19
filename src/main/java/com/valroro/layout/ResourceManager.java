/*
 * Builds and caches fonts for layout from names. Font names get sequential ids after
 * case-insensitive canonicalisation, and encodeFontStyle packs an id with bold and italic bits
 * into a style id. getFontStyle turns a style id into a cached FontInfo: a registered substitution
 * supplies an alias family with glyph and spacing scales, and loadTypeface looks for an embedded
 * asset for that family before falling back to a system typeface. State lives in one shared
 * instance, counted by acquire and release, and every static accessor needs acquire first or it
 * reads a null instance. registerDefaultFonts fills the substitution and embedded tables when the
 * instance is built.
 */
package com.valroro.layout;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.SparseArray;

import citrix.android.util.Log;

import com.valroro.collect.TextString;
import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.o2.api.O2Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Manages the fonts used for layout.
 * Embedded fonts load lazily from the 'o2/fonts/' assets, named Family-Regular, Family-Bold,
 * Family-Italic or Family-BoldItalic.
 *
 * A style id holds the font id above its 3 low bits, with bit 0 for bold and bit 1 for italic.
 */
public class ResourceManager {

    /**
     * Shared style table given to placeholder families in fontData.
     */
    private static byte[]               PLACEHOLDER = new byte[] { 0, 0, 0, 0 };
    /**
     * Number of acquire calls not yet matched by release; the instance lives while it is above 0.
     */
    private static int                          refCount;
    private static ResourceManager              instance;
    /**
     * Canonical name per font id; the id is the list index.
     */
    private ArrayList<String>                   fontNames = new ArrayList<>();
    /**
     * Maps both the name as asked for and its canonical form to the same id.
     */
    private HashMap<String, Integer>            fontIds = new HashMap<>();
    /**
     * Lowercase name to registered spelling, making lookups case-insensitive.
     */
    private HashMap<String, String>             canonicalNames = new HashMap<>();
    /**
     * FontInfo per style id with bit 2 cleared.
     */
    private SparseArray<FontInfo>               fontCache = new SparseArray<>();
    /**
     * System typefaces keyed by "family:styleFlags".
     */
    private HashMap<String, Typeface>           typefaceCache = new HashMap<>();
    /**
     * Keyed by the lowercase name that is being replaced; values name the alias family.
     */
    private HashMap<String, FontSubstitution>   substitutions = new HashMap<>();
    /**
     * Family name to four bytes indexed by the bold and italic bits, each choosing the asset
     * suffix for that style.
     */
    private HashMap<String, byte[]>             fontData = new HashMap<>();
    private HashSet<String>                     builtinFonts = new HashSet<>();
    private HashSet<String>                     embeddedFonts = new HashSet<>();
    private AssetManager                        assets;
    /**
     * Selects the second spacing column in registerFont instead of the first.
     */
    private boolean                             useAltMetrics;

    /**
     * The family to load instead of a requested font, its glyph scale and a spacing scale already
     * divided by that glyph scale.
     */
    private static class FontSubstitution {
        String familyName;
        float scale, spacingScale;

        public FontSubstitution(String familyName, float scale, float spacingScale) {
            this.familyName = familyName;
            this.scale = scale;
            this.spacingScale = spacingScale;
        }
    }

    private ResourceManager(Context context, boolean useAltMetrics) {
        this.assets = citrix.android.content.Context.getAssets(context);
        this.useAltMetrics = useAltMetrics;
        registerDefaultFonts();
    }

    /**
     * A null name is treated as "sans-serif".
     */
    public static int getFontIdFor(TextString fontName) { return instance.getFontId(fontName == null ? "sans-serif" : fontName.toString()); }

    /**
     * Tries the exact name first; otherwise resolves the canonical name and gives it the next id
     * if unseen. Example: asking for a lowercase spelling of a registered name maps to the
     * registered spelling's id, and the lowercase spelling is then cached under the same id.
     */
    private int getFontId(String fontName) {
        Integer fontId = fontIds.get(fontName);
        if (null == fontId) {
            String canonicalName = resolveName(fontName);
            fontId = fontIds.get(canonicalName);
            if (null == fontId) {
                fontId = fontNames.size();
                fontNames.add(canonicalName);
                fontIds.put(canonicalName, fontId);
                Log.d("FontManager", "Font id " + fontId + " name=" + canonicalName);
            }
            fontIds.put(fontName, fontId);
        }
        return fontId;
    }

    public static int encodeFontStyle(String fontName, boolean bold, boolean italic) {
        // Example: font id 5, bold and italic gives 5 << 3 | 1 | 2 = 43.
        return instance.getFontId(fontName) << 3 | (bold ? 1 : 0) | (italic ? 2 : 0);
    }

    /**
     * fontStyle must already be a style id; only its two low bits pick the style.
     */
    private Typeface loadTypeface(int fontStyle, String familyName) {
        Typeface typeFace = null;
        int styleFlags = fontStyle & 0x3;

        byte[] styles = fontData.get(familyName);
        if (styles != null) {
            // Find a set of embedded fonts from raw data
            int lookupKey = styles[styleFlags];
            StringBuilder builder = new StringBuilder("o2/fonts/");
            builder.append(familyName.replace(" ", ""));
            builder.append('-');
            if (lookupKey == 0) builder.append("Regular");
            if ((lookupKey & 1) != 0) builder.append("Bold");
            if ((lookupKey & 2) != 0) builder.append("Italic");
            builder.append("");
            String path = builder.toString();
            typeFace = typefaceCache.get(path);

            if (typeFace == null) {
                // Load this font if needed from assets
                try {
                    Log.d("FontManager", "Loading: styleId=" + fontStyle + " " + path);
                    typeFace = Typeface.createFromAsset(assets, path);
                } catch (Exception e) {
                    // A failed load is logged and leaves typeFace null, so the system lookup below
                    // runs instead.
                    O2Log.e("FontManager", "Failed to load font '" + path + "' reason: " + e.getMessage());
                }
            }
        }

        // If there was no embedded match, look for a system font by the given name instead.
        if (typeFace == null) {
            // The key is built before the italic adjustment below, so later lookups with the
            // original flags hit the cached result.
            String lookupKey = familyName + ":" + styleFlags;
            typeFace = typefaceCache.get(lookupKey);
            if (typeFace == null) {
                if (Build.VERSION.SDK_INT == 18 && Build.MODEL.equalsIgnoreCase("") && (styleFlags & 2) != 0 && (familyName.isEmpty() || familyName.equalsIgnoreCase("sans-serif"))) {
                    // Drop the italic flag for the default sans-serif font on API 18 for this device model
                    Log.d("FontManager", "Ignoring italic flag for font: " + familyName);
                    // Subtracting Typeface.ITALIC (2) clears the italic bit that this branch has
                    // just checked is set.
                    styleFlags -= Typeface.ITALIC;
                }
                // Typeface.create takes the family name and style bits as given and does not fail
                // for an unknown family.
                typeFace = Typeface.create(familyName, styleFlags);
                typefaceCache.put(lookupKey, typeFace);
            }
        }
        return typeFace;
    }

    public static FontInfo getFont(int fontStyle) {
        return instance.getFontStyle(fontStyle);
    }

    /**
     * Only the last release clears the instance and calls ActivationPolicyHandler.reset; releasing
     * at a count of 0 does nothing.
     */
    public static void release() {
        if (refCount == 1) {
            instance = null;
            ActivationPolicyHandler.reset();
        }
        if (refCount > 0) refCount--;
    }

    /**
     * Only the first acquire builds the instance, so the context and useAltMetrics of later calls
     * are ignored while it lives.
     */
    public static void acquire(Context context, boolean useAltMetrics) {
        if (refCount == 0) instance = new ResourceManager(context, useAltMetrics);
        refCount++;
    }

    public static void applySansSerif(Paint paint) {
        paint.setTypeface(Typeface.SANS_SERIF);
    }

    private void registerAlias(String name, String alias) {
        // Aliases go through registerBuiltinFont, so their names are also listed in builtinFonts.
        registerBuiltinFont(name, alias, 1.0f, 1.0f, 1.0f); // Default to no effective change
    }

    private void registerFont(String name, String alias, float scale, float spacingLatinAndroid, float spacingLatinWindows) {
        float spacingLatin = useAltMetrics ? spacingLatinWindows : spacingLatinAndroid;
        canonicalNames.put(name.toLowerCase(), name);
        canonicalNames.put(alias.toLowerCase(), alias);
        // spacingScale is the chosen spacing over the glyph scale: with scale 0.998 and spacing
        // 1.0775 it is about 1.0797, or about 1.0301 for 1.028.
        FontSubstitution subs = new FontSubstitution(alias, scale, spacingLatin / scale);
        substitutions.put(name.toLowerCase(), subs);
    }

    /**
     * Marks the family as embedded; its bytes drive the asset name chosen in loadTypeface.
     */
    private void registerEmbeddedFont(String name, byte[] typeFaceData) {
        fontData.put(name, typeFaceData);
        embeddedFonts.add(name);
    }

    /**
     * Unregistered names come back unchanged, keeping their case.
     */
    private String resolveName(String name) {
        String canonicalName = canonicalNames.get(name.toLowerCase());
        return canonicalName != null ? canonicalName : name;
    }

    /**
     * Returns the live set, so callers see later registrations and can change it.
     */
    public static HashSet<String> getBuiltinFontNames() {
        return instance.builtinFonts;
    }

    /**
     * Unlike registerAlias, this lists the name in embeddedFonts rather than builtinFonts.
     */
    private void registerBuiltinAlias(String name, String alias) {
        registerFont(name, alias, 1.0f, 1.0f, 1.0f); // Default to no effective change
        embeddedFonts.add(name);
    }

    private void registerBuiltinFont(String name, String alias, float scale, float spacingLatinAndroid, float spacingLatinWindows) {
        registerFont(name, alias, scale, spacingLatinAndroid, spacingLatinWindows);
        builtinFonts.add(name);
    }

    /**
     * Gives a family asset data without listing it in embeddedFonts.
     */
    private void putFontData(String name, byte[] typeFaceData) {
        fontData.put(name, typeFaceData);
    }

    /**
     * Returns the live set, as getBuiltinFontNames does.
     */
    public static HashSet<String> getEmbeddedFontNames() {
        return instance.embeddedFonts;
    }

    private void registerPlaceholderFont(String name) {
        registerEmbeddedFont(name, PLACEHOLDER);
    }

    private void registerBuiltinPlaceholder(String name) {
        putFontData(name, PLACEHOLDER);
    }

    /**
     * Caches one FontInfo per style id; style ids that differ only in bit 2 share an entry.
     */
    public FontInfo getFontStyle(int fontStyle) {
        int fontId = fontStyle & ~4;
        FontInfo info = fontCache.get(fontId);
        if (null == info) {
            // The font id sits above the three low bits; an id never handed out by getFontId fails
            // here.
            String fontName = fontNames.get(fontId >>> 3);
            // Substitutions are keyed by the lowercase requested name, so an alias family asked
            // for by name loads itself with scales of 1.
            FontSubstitution substitution = substitutions.get(fontName.toLowerCase());
            if (null == substitution) {
                Typeface typeFace = loadTypeface(fontId, fontName);
                info = new FontInfo(fontId, fontName, typeFace, 1, 1);
            } else {
                // The style bits are kept, so a bold request for a substituted font loads the
                // alias family's bold style.
                Typeface typeface = loadTypeface(fontId, substitution.familyName);
                info = new FontInfo(fontId, fontName, typeface, substitution.scale, substitution.spacingScale);
            }
            fontCache.put(fontId, info);
        }
        return info;
    }

    /**
     * Called from the constructor; calling it again re-puts the same entries, since the maps
     * overwrite and the sets ignore duplicates.
     */
    public void registerDefaultFonts() {
        // Arguments: name, alias, glyph scale, default spacing, alternative-metrics spacing
        registerBuiltinFont("Arial", "Arimo", 0.998f, 1.0775f, 1.028f);
        registerBuiltinFont("Arial Black", "Archivo Black", 1.0f, 0.850f, 1.0f);
        registerBuiltinFont("Century Gothic", "sans-serif", 1.080f, 1.031f, 1.0f);
        registerBuiltinFont("Trebuchet MS", "sans-serif", 1.020f, 1.030f, 0.992f);
        registerBuiltinFont("Tahoma", "sans-serif", 1.00f, 1.031f, 1.032f);
        registerBuiltinFont("Helvetica", "sans-serif", 1.00f, 1.030f, 1.03f);
        registerBuiltinFont("Verdana", "sans-serif", 1.156f, 1.030f, 1.038f);
        registerBuiltinFont("Gill Sans MT", "sans-serif", 0.912f, 1.027f, 0.989f);
        registerBuiltinFont("Segoe UI", "sans-serif", 0.995f, 1.029f, 1.134f);
        registerBuiltinFont("Open Sans", "sans-serif", 1.05f, 1.027f, 1.16f);

        registerBuiltinFont("Times New Roman", "Tinos", 1.000f, 1.085f, 1.038f);
        registerBuiltinFont("Georgia", "Tinos", 1.100f, 1.084f, 1.024f);
        registerBuiltinFont("Garamond", "serif", 0.820f, 1.024f, 0.958f);
        registerBuiltinFont("Cambria", "Caladea", 1.000f, 1.027f, 1.0f);
        registerAlias("Constantia", "serif");
        registerBuiltinFont("Rockwell", "Roboto Slab", 0.960f, 0.912f, 0.891f);
        registerAlias("Baskerville Old Face", "serif");
        registerAlias("Bell MT", "Playfair Display");
        registerAlias("Book Antiqua", "Playfair Display");
        registerAlias("Bernard MT Condensed", "serif");
        registerAlias("Century", "serif");
        registerAlias("Bookman Old Style", "serif");
        registerAlias("Arial Narrow", "sans-serif-condensed");
        registerAlias("Impact", "Archivo Black");
        registerBuiltinFont("Calibri", "Carlito", 1.000f, 1.217f, 1.221f);
        registerBuiltinFont("Calibri Light", "sans-serif-light", 0.914f, 1.030f, 1.040f);
        registerAlias("Corbel", "sans-serif-light");
        registerAlias("Candara", "sans-serif-light");
        registerBuiltinFont("Segoe UI Light", "sans-serif-light", 0.960f, 1.029f, 1.136f);
        registerBuiltinFont("Segoe", "sans-serif", 0.995f, 1.029f, 1.134f);
        registerBuiltinFont("Comic Sans MS", "Short Stack", 0.820f, 0.984f, 1.134f);
        registerAlias("Monotype Corsiva", "Felipa");

        registerBuiltinFont("Segoe Print", "Short Stack", 0.90f, 0.973f, 1.428f);
        registerAlias("Courier", "Cutive Mono");
        registerAlias("Courier New", "Cutive Mono");
        registerAlias("Consolas", "monospace");
        registerAlias("Andale Mono", "monospace");
        registerAlias("Monaco", "monospace");
        registerAlias("Lucida Console", "monospace");

        registerAlias("Wingdings", "CitrixWingdings");
        registerAlias("Webdings", "CitrixWebdings");
        registerAlias("Symbol", "CitrixSymbol");

        registerAlias("", "monospace");
        registerAlias("MS Mincho", "monospace");
        registerAlias("Meiryo", "sans-serif");
        registerAlias("Malgun Gothic", "sans-serif");

        // These names are added to embeddedFonts, not builtinFonts, while keeping substitutions of
        // scale 1.
        registerBuiltinAlias("Roboto", "sans-serif");
        registerBuiltinAlias("Roboto Condensed", "sans-serif-condensed");
        registerBuiltinAlias("Roboto Light", "sans-serif-light");
        registerBuiltinAlias("Roboto Thin", "sans-serif-thin");

        registerFont("Credit Suisse Type Light", "sans-serif-light", 0.93f, 1.03f, 1.03f);

        // Given asset data without being listed as embedded.
        registerBuiltinPlaceholder("CitrixWingdings");
        registerBuiltinPlaceholder("CitrixWebdings");
        registerBuiltinPlaceholder("CitrixSymbol");

        // Embedded font families
        registerPlaceholderFont("Archivo Black");

        // Explicit table: each style index selects its own suffix.
        registerEmbeddedFont("Arimo", new byte[] { 0, 1, 2, 3 });
        registerPlaceholderFont("Caladea");
        registerPlaceholderFont("Carlito");
        registerPlaceholderFont("Cutive Mono");
        registerPlaceholderFont("Felipa");

        registerEmbeddedFont("Playfair Display", new byte[] { 0, 1, 2, 3 });
        registerPlaceholderFont("Roboto Slab");
        registerPlaceholderFont("Short Stack");
        registerPlaceholderFont("Tinos");
    }
}
