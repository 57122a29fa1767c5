/*
 * Paints one card face onto an Android Canvas: a clipped body of cropped art or a shaded gradient,
 * then animated light overlays, broadcast waves and an icon badge, then an unclipped frame, text
 * and an optional lock badge. All drawing goes through one shared Paint and a few scratch shapes
 * owned by the renderer. Each helper sets the style, color, alpha and shader it needs and resets
 * shaders, path effects, alignment and letter spacing afterwards. Ghost and add-card faces take
 * short separate paths that skip the clip and the animation state entirely.
 */
package com.brivero.mycard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;

/**
 * Renders one Grind Tap card: platform icon badge, broadcast waves, brand
 * line, kind label, bold name, bold taps figure, and a lock badge when
 * locked. Draws entirely onto a clipped canvas; not a View.
 * <p>
 * Text is bold throughout. The card art is passed in as a bitmap and
 * center-cropped to the card; a procedural gradient fills the card when no
 * art is available.
 */
public final class CardRenderer {

    /**
     * Width-to-height ratio of the card; for example, a 317 px wide card is about 200 px tall at
     * this ratio.
     */
    public final static float ASPECT = 1.586f; // ~85.6mm x 53.98mm card

    /**
     * The only Paint used for every stroke, fill and text in this class. The order of setter calls
     * matters: a shader left set would override the next fill color, which is why each shader use
     * is followed by setShader(null).
     */
    private final Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Rebuilt on each draw for the rounded body clip, and again for the locked dimming layer.
     */
    private final Path clipPath = new Path();
    /**
     * Scratch rect overwritten by the arc, lock and icon helpers, so a value held in it does not
     * survive a later helper call.
     */
    private final RectF tmp = new RectF();
    /**
     * Reused crop source for the art bitmap, so drawing a frame allocates no new Rect.
     */
    private final Rect srcTmp = new Rect();

    // Card art. Null = fall back to the procedural gradient fill.
    private Bitmap faceBitmap;

    /**
     * Fixed palette: TEXT for the name, CHROME for the brand line and lock, DIM for locked or idle
     * text, LINE for the locked frame and the ghost outline.
     */
    private final static int TEXT = Color.rgb(238, 241, 245);
    private final static int CHROME = Color.rgb(199, 206, 219);
    private final static int DIM = Color.rgb(152, 162, 179);
    private final static int LINE = Color.rgb(58, 67, 83);

    /** Set the art bitmap for the card face (null = gradient). */
    public void setFaceBitmap(Bitmap bitmap) {
        // Only the reference is kept. draw reads it on every call and skips it when it is null or
        // has been recycled.
        faceBitmap = bitmap;
    }

    /**
     * Live animation state for one card. All fields default to neutral so a
     * bare {@code new Anim()} draws a static card.
     */
    public final static class Anim {
        /** Sheen sweep progress, negative = idle. */
        public float sheen = -1f;

        /** Extra offset added to the sheen position. */
        public float sheenShift = 0f;

        /** Phase of the sonar pulse around the waves (0..1). */
        public float pulse = 0f;

        /** Tap flash strength, 0 = none. */
        public float flash = 0f;

        /** Raises the alpha of the outer frame glow. */
        public float glowBoost = 0f;

        /** Tilt; shifts the gloss and the parallax light band. */
        public float tiltX = 0f;
        /**
         * Used only to move the parallax band vertically.
         */
        public float tiltY = 0f;

        /** Light run sweep progress (0..1), negative = idle. */
        public float lightRun = -1f;

        /** "Card arrives" sweep progress (0..1), negative = idle. */
        public float arrive = -1f;
    }

    /**
     * Everything needed to paint one card face. {@code ghost} = the faint
     * dashed placeholder, {@code addCard} = the "add card" tile.
     */
    public final static class Face {
        public String name = "";
        public String kindLabel = "";
        /**
         * The default LINK selects the chain-link mark in drawPlatformIcon.
         */
        public int iconKind = PlatformIcons.LINK;
        /**
         * Read only when iconKind is GENERIC; 0 means use the tile color returned for LINK.
         */
        public int iconColor = 0;
        /**
         * Drawn only by the fallback branch of drawPlatformIcon; null or empty shows a bullet.
         */
        public String iconGlyph = "";
        /**
         * Null or empty hides the taps figure entirely.
         */
        public String tapsText = "";
        public boolean addCard = false;
        public boolean locked = false;
        public boolean ghost = false;
    }

    /**
     * Draw {@code face} into {@code canvas} inside {@code rect}; the rect is
     * inset and the card clipped to a rounded shape.
     *
     * <p>The background (art or gradient) is painted first, then the
     * {@link Anim} overlays, waves and icon, then the frame, the text and
     * finally the lock badge.
     *
     * @param frameColor color of the frame, waves, kind label, taps and flash
     * @param accent base color of the gradient fill and the add-card tile
     * @param activeGlow bright treatment
     */
    public void draw(Canvas canvas, RectF rect, Face face, Anim anim, int frameColor, int accent, boolean activeGlow) {
        // The inset is at least 4 px, otherwise 1.8% of the width: 400 px gives 7.2 px, while 200
        // px gives 3.6 px and is raised to 4. The corner radius is then 8.5% of the inset height.
        float pad = Math.max(4f, rect.width() * 0.018f);
        RectF r = new RectF(rect);
        r.inset(pad, pad);
        float radius = r.height() * 0.085f;

        // Ghost is tested before addCard, so a face with both flags draws as a ghost. Neither
        // early path uses anim, frameColor or the clip.
        if (face.ghost) {
            drawGhost(canvas, r, radius, face);
            return;
        }
        if (face.addCard) {
            drawAddCard(canvas, r, radius, accent);
            return;
        }

        // A locked card always strokes its frame in LINE, whatever frameColor is passed.
        int frame = face.locked ? LINE : frameColor;
        float g = anim.glowBoost;

        clipPath.reset();
        clipPath.addRoundRect(r, radius, radius, Path.Direction.CW);
        // Matched by the restore after the tap flash, so everything up to there is clipped to the
        // rounded card and the frame and text drawn later are not.
        canvas.save();
        canvas.clipPath(clipPath);

        // Card art, center-cropped to the card's aspect ratio.
        boolean hasArt = false;
        Bitmap bmp = faceBitmap;
        if (bmp != null && !bmp.isRecycled()) {
            float bw = bmp.getWidth();
            float bh = bmp.getHeight();
            float targetRatio = r.width() / r.height();
            // Crops the side that overflows. A 1000x500 bitmap (ratio 2.0) on a 317x200 card
            // (1.585) keeps width round(500*1.585)=793 from x0=103. A 600x600 bitmap keeps height
            // round(600/1.585)=379 from y0=110.
            if (bw / bh > targetRatio) {
                int cw = Math.round(bh * targetRatio);
                int x0 = (int) ((bw - cw) / 2);
                srcTmp.set(x0, 0, x0 + cw, (int) bh);
            } else {
                int ch = Math.round(bw / targetRatio);
                int y0 = (int) ((bh - ch) / 2);
                srcTmp.set(0, y0, (int) bw, y0 + ch);
            }
            p.setStyle(Paint.Style.FILL);
            p.setFilterBitmap(true);
            // Alpha is set again because an earlier call may have left the shared paint
            // translucent.
            p.setAlpha(255);
            canvas.drawBitmap(bmp, srcTmp, r, p);
            // A black layer at alpha 64 (about a quarter) darkens the art on cards that are not
            // active.
            if (!activeGlow) { // dim inactive slots a touch
                p.setColor(Color.BLACK);
                p.setAlpha(64);
                canvas.drawRect(r, p);
                p.setAlpha(255);
            }
            hasArt = true;
        }

        if (!hasArt) {
            // Base plate: a deep gradient in the accent's hue, brighter when active.
            p.setStyle(Paint.Style.FILL);
            // Diagonal gradient from the top-left to the bottom-right, using darkened copies of
            // the accent. For example, accent (200,100,50) at 0.30 becomes (60,30,15).
            p.setShader(new LinearGradient(r.left, r.top, r.right, r.bottom,
                    activeGlow
                            ? new int[] {shade(accent, 0.30f), shade(accent, 0.160f), shade(accent, 0.075f)}
                            : new int[] {shade(accent, 0.190f), shade(accent, 0.105f), shade(accent, 0.050f)},
                    new float[] {0f, 0.5f, 1f}, Shader.TileMode.CLAMP));
            canvas.drawRect(r, p);
            p.setShader(null);

            // Gloss sweep, gently shifted by the tilt.
            float gx = r.left + r.width() * (0.42f - anim.tiltX * 0.10f);
            float glossW = r.width() * 0.54f;
            // Peak gloss alpha is 36 when active and 18 when idle, with the brightest stop at 74%
            // across the band.
            int ga = activeGlow ? 36 : 18;
            p.setShader(new LinearGradient(-glossW / 2f, 0, glossW / 2f, 0,
                    new int[] {0x00FFFFFF, Color.argb(ga / 2, 255, 255, 255), Color.argb(ga, 255, 255, 255), 0x00FFFFFF},
                    new float[] {0f, 0.58f, 0.74f, 1f}, Shader.TileMode.CLAMP));
            // Translate then rotate 24°, so the rect drawn around the origin is tilted. Its height
            // of ±r.height() keeps it covering the card after rotation, and the clip trims it.
            canvas.save();
            canvas.translate(gx, r.centerY());
            canvas.rotate(24f);
            canvas.drawRect(-glossW / 2f, -r.height(), glossW / 2f, r.height(), p);
            canvas.restore();
            p.setShader(null);

            // Top sheen lift.
            p.setShader(new LinearGradient(0, r.top, 0, r.top + r.height() * 0.20f,
                    new int[] {Color.argb(activeGlow ? 42 : 20, 255, 255, 255), 0x00FFFFFF},
                    new float[] {0f, 1f}, Shader.TileMode.CLAMP));
            canvas.drawRect(r.left, r.top, r.right, r.top + r.height() * 0.20f, p);
            p.setShader(null);
        }

        // PARALLAX: on the live card with art, a light band shifts against
        // the tilt. Skipped on the procedural fill.
        if (hasArt && activeGlow && (anim.tiltX != 0f || anim.tiltY != 0f)) {
            // The band moves against the tilt: tiltX 0.5 on a 300 px wide card gives dx 33, which
            // puts the band 33 px left of center.
            float dx = anim.tiltX * r.width() * 0.22f;
            float dy = anim.tiltY * r.height() * 0.13f;
            drawLightBand(canvas, r, r.centerX() - dx, r.centerY() - dy, r.width() * 0.62f, 30);
        }

        // LIGHT RUN: a glint sweeps the face.
        if (anim.lightRun >= 0f) {
            // The light run and the arrival sweep can be active together; both are drawn, the
            // arrival slash last.
            drawSlashSweep(canvas, r, anim.lightRun, 50);
        }

        // ARRIVAL sweep: a brighter slash crosses the card.
        if (anim.arrive >= 0f) {
            drawSlashSweep(canvas, r, anim.arrive, activeGlow ? 64 : 40);
        }

        // Sheen: a light sweep across the active card.
        if (activeGlow && anim.sheen >= 0f) {
            // Maps sheen 0..1 to -0.35..1.35 of the width, so the band starts and ends fully off
            // the card; sheenShift moves the whole path.
            float pr = anim.sheen * 1.7f - 0.35f + anim.sheenShift;
            float sx = r.left + pr * r.width();
            float sw = r.width() * 0.34f;
            p.setShader(new LinearGradient(-sw / 2f, 0, sw / 2f, 0,
                    new int[] {0x00FFFFFF, 0x20FFFFFF, 0x00FFFFFF},
                    new float[] {0f, 0.5f, 1f}, Shader.TileMode.CLAMP));
            canvas.save();
            canvas.translate(sx, r.centerY());
            canvas.rotate(18f);
            canvas.drawRect(-sw / 2f, -r.height(), sw / 2f, r.height(), p);
            canvas.restore();
            p.setShader(null);
        }

        // Broadcast waves in the top-right area.
        float waveSize = r.height() * 0.34f;
        // Waves sit 10.5% in from the right edge and 27% down; drawGhost repeats these same
        // proportions.
        float waveCx = r.right - r.width() * 0.105f;
        float waveCy = r.top + r.height() * 0.27f;

        // Breathing sonar pulse, only while live and unlocked.
        if (activeGlow && !face.locked) {
            // Uses the same 22% offset as drawWaves' dot, so the pulse rings spread from the
            // steady mark's origin.
            float origin = waveSize * 0.22f;
            float wx = waveCx - origin, wy = waveCy + origin;
            for (int i = 0; i < 3; i++) {
                // Three rings spaced a third of a cycle apart. At pulse 0.5, t is 0.5, 0.833 and
                // 0.167, so alphas are 52, 17 and 87 and radii are 1.48, 1.79 and 1.16 times
                // waveSize.
                float t = (anim.pulse + i / 3f) % 1f;
                float rr = waveSize * (1f + t * 0.95f);
                waveArcs(canvas, wx, wy, rr, frameColor, (int) ((1f - t) * 105f), Math.max(1.2f, waveSize * 0.05f));
            }
        }

        // Broadcast waves, steady: frame color only when live, else muted.
        int waveColor = (activeGlow && !face.locked) ? frameColor : Color.rgb(110, 120, 133);
        drawWaves(canvas, waveCx, waveCy, waveSize, waveColor);

        // Platform icon badge on the left.
        float iconSize = r.height() * 0.30f;
        float iconLeft = r.left + r.width() * 0.055f;
        float iconCy = r.centerY();
        // A square badge iconSize on each side, placed 62% above and 38% below the vertical
        // center, so it sits slightly high.
        tmp.set(iconLeft, iconCy - iconSize * 0.62f, iconLeft + iconSize, iconCy + iconSize * 0.38f);
        drawPlatformIcon(canvas, tmp, face);

        // TAP FLASH: the confirmation shockwave emanating from the waves.
        if (anim.flash > 0f) {
            // Flash 1 gives a ring of 0.5*waveSize at alpha 200. Flash 0.25 gives 1.7*waveSize at
            // alpha 50. The full-card tint peaks at alpha 34.
            float fr = waveSize * (0.5f + (1f - anim.flash) * 1.6f);
            float fx = waveCx - waveSize * 0.22f, fy = waveCy + waveSize * 0.22f;
            waveArcs(canvas, fx, fy, fr, frameColor, (int) (anim.flash * 200f), Math.max(1.5f, waveSize * 0.06f));
            p.setStyle(Paint.Style.FILL);
            p.setColor(frameColor);
            p.setAlpha((int) (anim.flash * 34f));
            canvas.drawRect(r, p);
        }

        // Ends the body clip, so the frame strokes are not cut in half by the clip edge.
        canvas.restore();

        // Frame stroke — bright when live, dim when idle.
        strokeRound(canvas, r, radius, frame, Math.max(2f, r.height() * 0.016f), (int) ((activeGlow ? 120 : 48) + 80f * g));
        // A thinner solid stroke on top of the glow stroke, fully opaque when active.
        strokeRound(canvas, r, radius, frame, Math.max(1.2f, r.height() * 0.008f), activeGlow ? 255 : 130);

        // --- BOLD typography ---
        p.setStyle(Paint.Style.FILL);
        p.setTypeface(Typeface.DEFAULT_BOLD);
        p.setTextAlign(Paint.Align.LEFT);

        // Brand line (bold, airy)
        p.setColor(face.locked ? DIM : CHROME);
        p.setAlpha(activeGlow ? 200 : 130);
        p.setTextSize(r.height() * 0.058f);
        try {
            // Spacing is reset to 0 after the brand line because the shared paint carries it into
            // every later text call.
            p.setLetterSpacing(0.22f);
        } catch (Exception ignored) {
        }
        canvas.drawText("GRIND TAP", r.left + r.width() * 0.055f, r.top + r.height() * 0.155f, p);
        try {
            p.setLetterSpacing(0f);
        } catch (Exception ignored) {
        }

        // Kind label (frame color) + locked tag.
        String kind = face.kindLabel == null ? "" : face.kindLabel.toUpperCase();
        if (face.locked) {
            // Kind "work" becomes "WORK • LOCKED"; an empty kind on a locked card becomes just
            // "LOCKED".
            kind = kind.isEmpty() ? "LOCKED" : kind + " \u2022 LOCKED";
        }
        if (!kind.isEmpty()) {
            p.setColor(face.locked ? DIM : frameColor);
            p.setAlpha(activeGlow ? 230 : 140);
            p.setTextSize(r.height() * 0.056f);
            try {
                p.setLetterSpacing(0.14f);
            } catch (Exception ignored) {
            }
            // The kind label's baseline sits 13.5% of the height above the name's baseline.
            canvas.drawText(kind, r.left + r.width() * 0.055f, r.bottom - r.height() * 0.115f - r.height() * 0.135f, p);
            try {
                p.setLetterSpacing(0f);
            } catch (Exception ignored) {
            }
        }

        // Name: big + BOLD.
        p.setColor(TEXT);
        p.setAlpha(face.locked ? 150 : (activeGlow ? 255 : 205));
        p.setTypeface(Typeface.DEFAULT_BOLD);
        // A null or empty name falls back to the fixed brand string.
        String name = (face.name == null || face.name.isEmpty()) ? "Grind Tap" : face.name;
        float nameSize = r.height() * 0.105f;
        p.setTextSize(nameSize);
        float maxNameW = r.width() * 0.60f;
        // Shrinks 1 px per step from 10.5% of the height down to a 6% floor; a 200 px card starts
        // at 21 and stops once the name fits or the size reaches 12 or below. Maximum name width
        // is 60% of the card.
        while (p.measureText(name) > maxNameW && nameSize > r.height() * 0.060f) {
            nameSize -= 1f;
            p.setTextSize(nameSize);
        }
        // Only if the name is still too wide at the floor size is its tail replaced by an
        // ellipsis.
        if (p.measureText(name) > maxNameW) {
            name = ellipsize(name, p, maxNameW);
        }
        float nameBaseline = r.bottom - r.height() * 0.115f;
        canvas.drawText(name, r.left + r.width() * 0.055f, nameBaseline, p);

        // Taps figure (bold, frame color, right-aligned).
        if (face.tapsText != null && !face.tapsText.isEmpty()) {
            p.setTypeface(Typeface.DEFAULT_BOLD);
            p.setTextAlign(Paint.Align.RIGHT);
            // The taps figure is DIM whenever the card is inactive or locked, and frameColor
            // otherwise.
            p.setColor(!activeGlow || face.locked ? DIM : frameColor);
            p.setAlpha(activeGlow ? 225 : 150);
            float tapsSize = r.height() * 0.056f;
            p.setTextSize(tapsSize);
            float maxTapsW = r.width() * 0.34f;
            String taps = face.tapsText;
            // Same shrink loop with a 4.2% floor. On a 200 px card, 11.2 steps down to 8.2 and
            // stops because 8.2 is not above 8.4.
            while (p.measureText(taps) > maxTapsW && tapsSize > r.height() * 0.042f) {
                tapsSize -= 1f;
                p.setTextSize(tapsSize);
            }
            if (p.measureText(taps) > maxTapsW) {
                taps = ellipsize(taps, p, maxTapsW);
            }
            // Right-aligned 5.5% in from the right edge, on the same baseline as the name.
            canvas.drawText(taps, r.right - r.width() * 0.055f, nameBaseline, p);
            // Alignment goes back to LEFT because later text calls assume it.
            p.setTextAlign(Paint.Align.LEFT);
        }

        // Lock badge.
        if (face.locked) {
            // The body clip was already restored, so it is rebuilt here; the black alpha-74 layer
            // then dims the art, frame and text already drawn.
            clipPath.reset();
            clipPath.addRoundRect(r, radius, radius, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(clipPath);
            p.setStyle(Paint.Style.FILL);
            p.setColor(Color.BLACK);
            p.setAlpha(74);
            canvas.drawRect(r, p);
            canvas.restore();

            // The badge radius is 8.5% of the height, centered a little right of the text margin
            // and one radius below 10% of the height.
            float lockR = r.height() * 0.085f;
            float lcx = r.left + r.width() * 0.055f + lockR * 0.4f;
            float lcy = r.top + r.height() * 0.10f + lockR;
            p.setStyle(Paint.Style.FILL);
            p.setColor(Color.rgb(10, 14, 19));
            p.setAlpha(235);
            canvas.drawCircle(lcx, lcy, lockR, p);
            p.setStyle(Paint.Style.STROKE);
            p.setColor(CHROME);
            p.setAlpha(255);
            p.setStrokeWidth(Math.max(1.2f, lockR * 0.09f));
            canvas.drawCircle(lcx, lcy, lockR, p);
            drawLock(canvas, lcx, lcy, lockR * 0.95f, CHROME);
        }

        // Leaves the shared paint opaque for the next caller.
        p.setAlpha(255);
    }

    /** A soft bright band centered at (cx,cy), rotated 30°. */
    private void drawLightBand(Canvas canvas, RectF r, float cx, float cy, float bandW, int glintAlpha) {
        // Zero or negative alpha draws nothing; drawSlashSweep depends on this when a sweep is at
        // either end.
        if (glintAlpha <= 0) return;
        p.setStyle(Paint.Style.FILL);
        // The gradient runs across the band in local coordinates, so after the 30° rotation it
        // fades out toward both tilted edges.
        p.setShader(new LinearGradient(-bandW / 2f, 0, bandW / 2f, 0,
                new int[] {0x00FFFFFF, Color.argb(glintAlpha, 255, 255, 255), 0x00FFFFFF},
                new float[] {0f, 0.5f, 1f}, Shader.TileMode.CLAMP));
        canvas.save();
        canvas.translate(cx, cy);
        canvas.rotate(30f);
        canvas.drawRect(-bandW / 2f, -r.height(), bandW / 2f, r.height(), p);
        canvas.restore();
        p.setShader(null);
    }

    /** Bright slash sweep; t runs 0..1 across the card, intensity fades in/out. */
    private void drawSlashSweep(Canvas canvas, RectF r, float t, int maxAlpha) {
        // t is clamped to 0..1 before use. Intensity follows sin(πt), so t=0.5 gives the full
        // maxAlpha and t=0.25 gives round(50*0.707)=35 for the light run.
        t = Math.max(0f, Math.min(1f, t));
        float intensity = (float) Math.sin(t * Math.PI); // fade in, fade out
        int a = Math.round(maxAlpha * intensity);
        if (a <= 0) return;
        // off runs from -0.25 to 1.25 on both axes, moving the band diagonally from above-left of
        // the card to below-right.
        float off = t * 1.5f - 0.25f;
        drawLightBand(canvas, r, r.left + r.width() * off, r.top + r.height() * off, r.width() * 0.42f, a);
    }

    private void strokeRound(Canvas canvas, RectF r, float radius, int color, float width, int alpha) {
        p.setStyle(Paint.Style.STROKE);
        p.setColor(color);
        // Alpha is clamped because the callers compute it, for example the glow alpha that grows
        // with glowBoost.
        p.setAlpha(Math.max(0, Math.min(255, alpha)));
        p.setStrokeWidth(width);
        canvas.drawRoundRect(r, radius, radius, p);
    }

    /**
     * Drops one trailing char at a time until the text plus an ellipsis fits. It stops at one char
     * even if that is still too wide, so the result always ends with an ellipsis and is never
     * shorter than two chars.
     */
    private static String ellipsize(String s, Paint paint, float maxWidth) {
        while (s.length() > 1 && paint.measureText(s + "\u2026") > maxWidth) {
            s = s.substring(0, s.length() - 1);
        }
        return s + "\u2026";
    }

    /**
     * Darken a color to a fraction of its brightness. Keeps card backgrounds in
     * the accent's hue but deep/muted.
     */
    private static int shade(int color, float factor) {
        // Scales each channel and returns an opaque color. Factors are all at most 0.30 here, so
        // no channel overflows: (255,128,0) at 0.5 would give (128,64,0).
        return Color.rgb(
                Math.round(Color.red(color) * factor),
                Math.round(Color.green(color) * factor),
                Math.round(Color.blue(color) * factor));
    }

    /** Three concentric arcs opening to the right from a point. */
    private void waveArcs(Canvas canvas, float ox, float oy, float maxR, int color, int alpha, float stroke) {
        p.setColor(color);
        p.setAlpha(Math.max(0, Math.min(255, alpha)));
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeWidth(stroke);
        // Radii are 15%, 26% and 37% of maxR; each arc spans 116° centered on 0°, so the arcs open
        // to the right.
        float[] frac = {0.15f, 0.26f, 0.37f};
        for (float f : frac) {
            float rr = maxR * f;
            tmp.set(ox - rr, oy - rr, ox + rr, oy + rr);
            canvas.drawArc(tmp, -58f, 116f, false, p);
        }
        // Alpha is reset because callers fade these arcs while the paint is shared.
        p.setAlpha(255);
    }

    /** Contactless broadcast mark: a filled dot + 3 arcs. */
    private void drawWaves(Canvas canvas, float cx, float cy, float size, int color) {
        // The dot is 22% of size left of and below the anchor point, and the arcs fan out from it
        // at full alpha.
        float ox = cx - size * 0.22f, oy = cy + size * 0.22f;
        p.setColor(color);
        p.setStyle(Paint.Style.FILL);
        p.setAlpha(255);
        canvas.drawCircle(ox, oy, size * 0.05f, p);
        waveArcs(canvas, ox, oy, size, color, 255, size * 0.065f);
    }

    private void drawLock(Canvas canvas, float cx, float cy, float size, int color) {
        p.setColor(color);
        p.setAlpha(255);
        float bodyW = size * 0.62f, bodyH = size * 0.46f;
        // The body starts just above center; the shackle arc is the upper half of an oval reaching
        // from above the body to 38% into it.
        float bodyTop = cy - bodyH * 0.1f;
        p.setStyle(Paint.Style.FILL);
        tmp.set(cx - bodyW / 2f, bodyTop, cx + bodyW / 2f, bodyTop + bodyH);
        canvas.drawRoundRect(tmp, size * 0.07f, size * 0.07f, p);

        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(size * 0.09f);
        float shW = bodyW * 0.64f;
        float shTop = cy - bodyH * 0.62f;
        tmp.set(cx - shW / 2f, shTop, cx + shW / 2f, bodyTop + bodyH * 0.38f);
        canvas.drawArc(tmp, 180f, 180f, false, p);

        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.rgb(10, 14, 19));
        // The keyhole is a dark dot 48% down the body.
        canvas.drawCircle(cx, bodyTop + bodyH * 0.48f, size * 0.07f, p);
    }

    /** Faint dashed placeholder card. */
    private void drawGhost(Canvas canvas, RectF r, float radius, Face face) {
        // The ghost is outline only: no clip, no fill and no animation, and its text is a fixed
        // placeholder.
        p.setStyle(Paint.Style.STROKE);
        p.setColor(LINE);
        p.setAlpha(200);
        p.setStrokeWidth(Math.max(1.2f, r.height() * 0.008f));
        p.setPathEffect(new DashPathEffect(new float[] {r.height() * 0.05f, r.height() * 0.04f}, 0));
        canvas.drawRoundRect(r, radius, radius, p);
        // The dash effect is cleared so that later strokes on the shared paint are solid.
        p.setPathEffect(null);

        drawWaves(canvas, r.right - r.width() * 0.105f, r.top + r.height() * 0.27f, r.height() * 0.34f, Color.rgb(84, 94, 110));

        p.setStyle(Paint.Style.FILL);
        p.setColor(DIM);
        p.setTypeface(Typeface.DEFAULT_BOLD);
        p.setTextAlign(Paint.Align.LEFT);
        p.setTextSize(r.height() * 0.100f);
        canvas.drawText("Your Name", r.left + r.width() * 0.055f, r.bottom - r.height() * 0.115f, p);
        p.setAlpha(255);
    }

    /** "+ Add card" tile: empty dashed frame + big bold +. */
    private void drawAddCard(Canvas canvas, RectF r, float radius, int accent) {
        // An opaque dark fill under the dashed outline, so anything behind the tile does not show
        // through.
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.rgb(9, 12, 16));
        canvas.drawRoundRect(r, radius, radius, p);

        p.setStyle(Paint.Style.STROKE);
        p.setColor(accent);
        p.setAlpha(190);
        p.setStrokeWidth(Math.max(1.4f, r.height() * 0.010f));
        p.setPathEffect(new DashPathEffect(new float[] {r.height() * 0.055f, r.height() * 0.045f}, 0));
        canvas.drawRoundRect(r, radius, radius, p);
        p.setPathEffect(null);

        p.setStyle(Paint.Style.FILL);
        p.setColor(accent);
        p.setAlpha(255);
        p.setTextAlign(Paint.Align.CENTER);
        p.setTypeface(Typeface.DEFAULT_BOLD);
        p.setTextSize(r.height() * 0.34f);
        Paint.FontMetrics fm = p.getFontMetrics();
        // ascent is negative and descent positive, so subtracting their half-sum puts the glyph's
        // visual middle on centerY; it is then raised by 7% of the height.
        canvas.drawText("+", r.centerX(), r.centerY() - (fm.ascent + fm.descent) / 2f - r.height() * 0.07f, p);

        p.setColor(CHROME);
        p.setTextSize(r.height() * 0.072f);
        try {
            p.setLetterSpacing(0.18f);
        } catch (Exception ignored) {
        }
        canvas.drawText("ADD CARD", r.centerX(), r.centerY() + r.height() * 0.24f, p);
        try {
            p.setLetterSpacing(0f);
        } catch (Exception ignored) {
        }
        // Center alignment was set for the plus and the label; it is put back to LEFT for other
        // callers.
        p.setTextAlign(Paint.Align.LEFT);
        p.setAlpha(255);
    }

    /**
     * Draws a platform's mark on its badge color: a rounded square (a sunset
     * gradient for INSTAGRAM, else a flat color) with a text glyph or a simple
     * shape on top. Custom (GENERIC) and unknown kinds fall back to a centered
     * glyph (the user's chosen letter/emoji), dark or white to read on the badge.
     */
    public void drawPlatformIcon(Canvas canvas, RectF r, Face face) {
        int kind = face.iconKind;
        // GENERIC uses iconColor unless it is 0, in which case it takes LINK's tile color;
        // every other kind uses its own tile color.
        int badge = kind == PlatformIcons.GENERIC
                ? (face.iconColor != 0 ? face.iconColor : PlatformIcons.tileColor(PlatformIcons.LINK))
                : PlatformIcons.tileColor(kind);

        float corner = r.width() * 0.26f;
        p.setStyle(Paint.Style.FILL);
        // INSTAGRAM fills with a gradient from the bottom-left to the top-right instead of the
        // badge color.
        if (kind == PlatformIcons.INSTAGRAM) {
            p.setShader(new LinearGradient(r.left, r.bottom, r.right, r.top,
                    new int[] {Color.rgb(131, 58, 180), Color.rgb(253, 29, 29), Color.rgb(252, 176, 69)},
                    new float[] {0f, 0.55f, 1f}, Shader.TileMode.CLAMP));
        } else {
            p.setColor(badge);
        }
        // Alpha is set after the color or shader, because setColor also replaces alpha.
        p.setAlpha(255);
        canvas.drawRoundRect(r, corner, corner, p);
        p.setShader(null);

        float cx = r.centerX(), cy = r.centerY();
        // Sizes scale by the badge's width and height; draw passes a square, so s and h are equal
        // there.
        float s = r.width(); // design unit
        float h = r.height();

        switch (kind) {
            case PlatformIcons.CASHAPP:
                glyph(canvas, "$", cx, cy, s * 0.52f, Color.WHITE);
                break;
            case PlatformIcons.VENMO:
                glyph(canvas, "V", cx, cy, s * 0.48f, Color.WHITE);
                break;
            case PlatformIcons.PAYPAL:
                glyph(canvas, "P", cx, cy, s * 0.48f, Color.WHITE);
                break;
            case PlatformIcons.INSTAGRAM: {
                // Camera glyph: rounded square frame + center ring + lens dot.
                p.setStyle(Paint.Style.STROKE);
                p.setColor(Color.WHITE);
                p.setStrokeWidth(s * 0.07f);
                tmp.set(r.left + s * 0.20f, r.top + h * 0.20f, r.right - s * 0.20f, r.bottom - h * 0.20f);
                canvas.drawRoundRect(tmp, s * 0.18f, s * 0.18f, p);
                canvas.drawCircle(cx, cy, s * 0.13f, p);
                p.setStyle(Paint.Style.FILL);
                canvas.drawCircle(cx + s * 0.18f, cy - h * 0.18f, s * 0.045f, p);
                break;
            }
            case PlatformIcons.FACEBOOK:
                glyph(canvas, "f", cx, cy, s * 0.52f, Color.WHITE);
                break;
            case PlatformIcons.TIKTOK: {
                // Music note with cyan/red offset shadows.
                float off = s * 0.03f;
                // Two colored copies offset by 3% of the width, with the white copy drawn last on
                // top.
                glyph(canvas, "\u266A", cx - off, cy, s * 0.58f, Color.rgb(37, 244, 238));
                glyph(canvas, "\u266A", cx + off, cy + h * 0.03f, s * 0.58f, Color.rgb(254, 44, 85));
                glyph(canvas, "\u266A", cx, cy, s * 0.58f, Color.WHITE);
                break;
            }
            case PlatformIcons.YOUTUBE: {
                // Play triangle.
                p.setStyle(Paint.Style.FILL);
                p.setColor(Color.WHITE);
                Path tri = new Path();
                float tx = cx - s * 0.10f, th = h * 0.18f;
                tri.moveTo(tx, cy - th);
                tri.lineTo(tx, cy + th);
                tri.lineTo(cx + s * 0.18f, cy);
                tri.close();
                canvas.drawPath(tri, p);
                break;
            }
            case PlatformIcons.GOOGLE: {
                // "G" then a small gold star.
                glyph(canvas, "G", cx - s * 0.05f, cy + h * 0.03f, s * 0.50f, Color.rgb(66, 133, 244));
                p.setStyle(Paint.Style.FILL);
                p.setColor(Color.rgb(251, 188, 4));
                float sx = r.right - s * 0.17f, sy = r.top + h * 0.17f;
                Path star = new Path();
                // Ten points alternate between an outer radius of 0.115s and an inner radius of
                // 0.049s, 36° apart, starting straight up at -90°.
                for (int i = 0; i < 10; i++) {
                    double ang = -Math.PI / 2 + i * Math.PI / 5;
                    double rr = ((i % 2 == 0) ? 0.115f : 0.049f) * s;
                    float px = (float) (sx + rr * Math.cos(ang)), py = (float) (sy + rr * Math.sin(ang));
                    if (i == 0) star.moveTo(px, py); else star.lineTo(px, py);
                }
                star.close();
                canvas.drawPath(star, p);
                break;
            }
            case PlatformIcons.GLOBE: {
                // Globe: circle, equator and a meridian.
                p.setStyle(Paint.Style.STROKE);
                p.setColor(CHROME);
                p.setStrokeWidth(s * 0.06f);
                float cr = s * 0.32f;
                canvas.drawCircle(cx, cy, cr, p);
                canvas.drawLine(r.left + s * 0.18f, cy, r.right - s * 0.18f, cy, p);
                tmp.set(cx - s * 0.16f, cy - cr, cx + s * 0.16f, cy + cr);
                // The two half-arcs together form a narrow oval as the meridian; this mark is
                // stroked in CHROME rather than white.
                canvas.drawArc(tmp, 90f, 180f, false, p);
                canvas.drawArc(tmp, -90f, 180f, false, p);
                break;
            }
            case PlatformIcons.WIFI: {
                // Signal mark: dot near the bottom + 3 arcs opening upward.
                float oy = r.bottom - h * 0.26f;
                p.setStyle(Paint.Style.FILL);
                p.setColor(Color.WHITE);
                canvas.drawCircle(cx, oy, s * 0.05f, p);
                p.setStyle(Paint.Style.STROKE);
                p.setStrokeCap(Paint.Cap.ROUND);
                p.setStrokeWidth(s * 0.065f);
                float[] rs = {0.15f, 0.26f, 0.37f};
                for (float f : rs) {
                    float rr = s * f;
                    tmp.set(cx - rr, oy - rr, cx + rr, oy + rr);
                    // Each arc spans 64° centered on -90°, so the arcs open upward from the dot.
                    canvas.drawArc(tmp, -122f, 64f, false, p);
                }
                break;
            }
            case PlatformIcons.CONTACT: {
                // Person: head + shoulders.
                p.setStyle(Paint.Style.FILL);
                p.setColor(Color.WHITE);
                canvas.drawCircle(cx, r.top + h * 0.36f, s * 0.13f, p);
                tmp.set(cx - s * 0.26f, r.top + h * 0.48f, cx + s * 0.26f, r.bottom);
                // The upper half of an oval that reaches the badge's bottom edge forms the
                // shoulders.
                canvas.drawArc(tmp, 180f, 180f, false, p);
                break;
            }
            case PlatformIcons.TEXT:
                glyph(canvas, "\u270E", cx, cy, s * 0.46f, Color.WHITE);
                break;
            case PlatformIcons.LINK: {
                // Chain link: two rounded loops tilted 45°.
                p.setStyle(Paint.Style.STROKE);
                p.setColor(Color.WHITE);
                p.setStrokeWidth(s * 0.085f);
                float pw = s * 0.42f, ph = h * 0.24f;
                canvas.save();
                // Two loops, each rotated -45° about its own center, are offset in opposite
                // directions by 10% of the width and 2% of the height so that they overlap like
                // links.
                canvas.translate(cx - s * 0.10f, cy + h * 0.02f);
                canvas.rotate(-45f);
                tmp.set(-pw / 2f, -ph / 2f, pw / 2f, ph / 2f);
                canvas.drawRoundRect(tmp, ph / 2f, ph / 2f, p);
                canvas.restore();
                canvas.save();
                canvas.translate(cx + s * 0.10f, cy - h * 0.02f);
                canvas.rotate(-45f);
                tmp.set(-pw / 2f, -ph / 2f, pw / 2f, ph / 2f);
                canvas.drawRoundRect(tmp, ph / 2f, ph / 2f, p);
                canvas.restore();
                break;
            }
            default: {
                // length() counts UTF-16 units, so any glyph longer than one unit, including many
                // emoji, gets the smaller 0.34 size.
                String glyph = (face.iconGlyph == null || face.iconGlyph.isEmpty()) ? "\u2022" : face.iconGlyph;
                int textColor = colorOnBadge(badge);
                glyph(canvas, glyph, cx, cy, s * (glyph.length() > 1 ? 0.34f : 0.46f), textColor);
                break;
            }
        }
        p.setAlpha(255);
    }

    /** Big bold glyph centered at (cx,cy). */
    private void glyph(Canvas canvas, String text, float cx, float cy, float size, int color) {
        p.setStyle(Paint.Style.FILL);
        p.setColor(color);
        p.setAlpha(255);
        p.setTypeface(Typeface.DEFAULT_BOLD);
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(size);
        Paint.FontMetrics fm = p.getFontMetrics();
        // Uses the same font-metrics centering as the add-card plus, so the glyph's middle lands
        // on (cx,cy).
        canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2f, p);
        p.setTextAlign(Paint.Align.LEFT);
    }

    /** Dark or white foreground color, whichever reads on {@code bg}. */
    private static int colorOnBadge(int bg) {
        // Weighted luminance from 0 to 1. White scores 1.0 and gets the dark color; pure red
        // scores 0.299 and gets white. The cutoff is 0.62.
        double lum = (0.299 * Color.red(bg) + 0.587 * Color.green(bg) + 0.114 * Color.blue(bg)) / 255.0;
        return lum > 0.62 ? Color.rgb(12, 12, 12) : Color.WHITE;
    }
}
