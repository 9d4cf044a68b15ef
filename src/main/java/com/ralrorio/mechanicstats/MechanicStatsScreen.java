/*
 * Draws a two-page client screen: a dashboard of per-mechanic statistic panels, and a settings
 * page with timeout steppers, a speed-unit toggle and tracker checkboxes. Statistics come from
 * MechanicStatsClient.tracker(). The screen caches them as a DashboardSnapshot and rebuilds that
 * snapshot only when the tracker's dashboard revision changes, checked on each tick and each
 * dashboard render. Widgets are recreated from scratch through rebuildControls whenever the page,
 * the settings scroll or a setting changes, because widget positions are fixed when they are
 * built. Each frame draws the header, then the active page clipped to the content area, then the
 * footer, with the widgets last.
 */
package com.ralrorio.mechanicstats;

import java.util.Locale;
import java.util.function.IntConsumer;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_410;
import net.minecraft.class_4185;
import net.minecraft.class_4286;
import net.minecraft.class_437;

/**
 * Vertical layout is a HEADER_HEIGHT band on top, a FOOTER_HEIGHT band at the bottom, and a
 * scrollable content area from contentTop() to contentBottom() between them.
 */
public final class MechanicStatsScreen extends class_437 {
    private static final int BACKGROUND = 0xFF11171C;
    private static final int SURFACE = 0xFF19242B;
    private static final int SURFACE_DARK = 0xFF141C22;
    private static final int BORDER = 0xFF34434D;
    private static final int TEXT = 0xFFE4EEF3;
    private static final int MUTED = 0xFF9DB0BB;
    private static final int CYAN = 0xFF33D4E7;
    private static final int TEAL = 0xFF26B9A8;
    private static final int GREEN = 0xFF75D184;
    private static final int AMBER = 0xFFFFC15A;
    private static final int RED = 0xFFFF7B72;
    /**
     * Fits the title at +8, a divider at +24, the primary line at +31, and up to four detail lines
     * from +48 in 10-pixel steps, so the last one starts at +78.
     */
    private static final int PANEL_HEIGHT = 92;
    private static final int PANEL_GAP = 8;
    private static final int FOOTER_HEIGHT = 46;
    private static final int HEADER_HEIGHT = 48;
    /**
     * Unscrolled height of the settings content; the last text row starts at offset 264. Both the
     * settings scroll limit and the scrollbar thumb size come from this value.
     */
    private static final int SETTINGS_CONTENT_HEIGHT = 288;

    private enum Page {
        DASHBOARD,
        SETTINGS
    }

    private final class_437 parent;
    private Page page = Page.DASHBOARD;
    private DashboardSnapshot dashboard = DashboardSnapshot.empty();
    /**
     * Works as a "never built" marker, so the first ensureDashboardSnapshot call builds a snapshot
     * as long as the tracker's revision differs from it.
     */
    private long dashboardRevision = Long.MIN_VALUE;
    private int dashboardScroll;
    /**
     * Computed during rendering, so mouse scrolling uses the limit from the last frame; it stays
     * zero before the first render, and scroll events then fall through to the superclass.
     */
    private int dashboardMaxScroll;
    private int settingsScroll;
    private int settingsMaxScroll;

    public MechanicStatsScreen(class_437 parent) {
        super(class_2561.method_43470("Mechanic Stats"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        int tabWidth = this.tabWidth();
        int tabY = 24;
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Dashboard"), button -> this.selectPage(Page.DASHBOARD))
                .method_46434(this.tabLeft(Page.DASHBOARD), tabY, tabWidth, 18)
                .method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Settings"), button -> this.selectPage(Page.SETTINGS))
                .method_46434(this.tabLeft(Page.SETTINGS), tabY, tabWidth, 18)
                .method_46431());
        // Both pages get the footer buttons; on the settings page the settings controls are added
        // before them.
        if (this.page == Page.DASHBOARD) {
            this.addFooterButtons();
        } else {
            this.addSettingsControls();
            this.addFooterButtons();
        }
    }

    @Override
    public void method_25393() {
        super.method_25393();
        // Refreshing here as well as in renderDashboard lets new statistics show up without
        // waiting for a specific frame.
        this.ensureDashboardSnapshot();
    }

    @Override
    public void method_25419() {
        // Closing, whether by the Done button or by the screen's own close action, returns to the
        // screen that opened this one.
        this.field_22787.method_1507(this.parent);
    }

    @Override
    public void method_25432() {
        super.method_25432();
        // Dropping the snapshot and its revision makes the next visit rebuild it from current
        // data. This also happens when the reset confirmation dialog replaces this screen.
        this.dashboard = DashboardSnapshot.empty();
        this.dashboardRevision = Long.MIN_VALUE;
        this.method_37067();
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (this.page == Page.DASHBOARD && this.dashboardMaxScroll > 0) {
            // Each wheel unit moves 24 pixels, and scrolling up (positive amount) lowers the
            // offset. Example: scroll 30 with amount -1.0 gives 30 + 24 = 54, which is then
            // clamped to the maximum.
            this.dashboardScroll = clamp(this.dashboardScroll - (int) Math.round(verticalAmount * 24.0), 0, this.dashboardMaxScroll);
            return true;
        }
        if (this.page == Page.SETTINGS && this.settingsMaxScroll > 0) {
            this.settingsScroll = clamp(this.settingsScroll - (int) Math.round(verticalAmount * 24.0), 0, this.settingsMaxScroll);
            // Settings widgets are placed at scroll-shifted positions when they are built, so they
            // have to be rebuilt. Dashboard panels are drawn fresh every frame and need no
            // rebuild.
            this.rebuildControls();
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        context.method_25294(0, 0, this.field_22789, this.field_22790, BACKGROUND);
        this.renderHeader(context);
        if (this.page == Page.DASHBOARD) {
            this.renderDashboard(context);
        } else {
            this.renderSettings(context);
        }
        this.renderFooter(context);
        // The superclass call draws the widgets last, so buttons and checkboxes appear on top of
        // the panels and the footer.
        super.method_25394(context, mouseX, mouseY, deltaTicks);
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        // The render method fills the entire viewport with BACKGROUND, so the default background is skipped.
    }

    private void renderHeader(class_332 context) {
        context.method_25294(0, 0, this.field_22789, HEADER_HEIGHT, SURFACE_DARK);
        context.method_25294(0, HEADER_HEIGHT - 1, this.field_22789, HEADER_HEIGHT, BORDER);
        this.drawCenteredText(context, this.field_22785, this.field_22789 / 2, 8, TEXT);
        int selectedLeft = this.tabLeft(this.page);
        // Draws a 3-pixel cyan strip under the selected tab, just above the header's bottom border
        // line.
        context.method_25294(selectedLeft, HEADER_HEIGHT - 4, selectedLeft + this.tabWidth(), HEADER_HEIGHT - 1, CYAN);
    }

    private void renderDashboard(class_332 context) {
        this.ensureDashboardSnapshot();
        int left = 12;
        int top = this.contentTop();
        int right = this.field_22789 - 12;
        int bottom = this.contentBottom();
        int contentWidth = right - left;
        // Example: width 600 gives contentWidth 576, two columns, and panelWidth (576 - 8) / 2 =
        // 284.
        int columns = contentWidth >= 480 ? 2 : 1;
        int panelWidth = (contentWidth - ((columns - 1) * PANEL_GAP)) / columns;
        // Ceiling division. Four panels in two columns give 2 rows, and requiredHeight is 2 * 92 +
        // 8 = 192. The empty snapshot gives 0 rows and -8, so the scroll limit stays 0 and no
        // scrollbar is drawn.
        int rows = (this.dashboard.panels.length + columns - 1) / columns;
        int requiredHeight = rows * PANEL_HEIGHT + (rows - 1) * PANEL_GAP;
        // Example: height 240 gives top 54 and bottom 190, so 136 pixels are visible and the
        // maximum scroll is 192 - 136 = 56.
        this.dashboardMaxScroll = Math.max(0, requiredHeight - Math.max(0, bottom - top));
        // Re-clamping is needed because a resize or a smaller snapshot can shrink the limit below
        // the stored offset.
        this.dashboardScroll = clamp(this.dashboardScroll, 0, this.dashboardMaxScroll);

        // The scissor region keeps panels shifted by the scroll offset from drawing over the
        // header and footer.
        context.method_44379(left, top, right, bottom);
        for (int index = 0; index < this.dashboard.panels.length; index++) {
            int column = index % columns;
            int row = index / columns;
            int panelX = left + column * (panelWidth + PANEL_GAP);
            int panelY = top + row * (PANEL_HEIGHT + PANEL_GAP) - this.dashboardScroll;
            this.drawPanel(context, this.dashboard.panels[index], panelX, panelY, panelWidth);
        }
        context.method_44380();

        if (this.dashboardMaxScroll > 0) {
            int trackHeight = bottom - top;
            // The thumb length matches the visible share of the content, with a minimum of 18.
            // Example: 136 * 136 / 192 = 96. At the full scroll of 56, thumbY is 54 + 40 = 94, so
            // the thumb ends exactly at bottom 190. requiredHeight is positive here because the
            // scroll limit is positive.
            int thumbHeight = Math.max(18, trackHeight * trackHeight / requiredHeight);
            int thumbY = top + (trackHeight - thumbHeight) * this.dashboardScroll / this.dashboardMaxScroll;
            context.method_25294(right - 3, top, right - 1, bottom, SURFACE);
            context.method_25294(right - 3, thumbY, right - 1, thumbY + thumbHeight, CYAN);
        }
    }

    private void drawPanel(class_332 context, PanelData panel, int x, int y, int panelWidth) {
        context.method_25294(x, y, x + panelWidth, y + PANEL_HEIGHT, SURFACE);
        context.method_25294(x, y, x + panelWidth, y + 1, BORDER);
        context.method_25294(x, y + PANEL_HEIGHT - 1, x + panelWidth, y + PANEL_HEIGHT, BORDER);
        // The 3-pixel strip on the left edge uses the panel's own accent colour. The primary
        // line's colour is separate and reflects consistency.
        context.method_25294(x, y, x + 3, y + PANEL_HEIGHT, panel.accentColor);
        context.method_25294(x + 3, y + 24, x + panelWidth - 1, y + 25, BORDER);
        // Every text line is trimmed to the panel width minus 10 pixels of padding on each side.
        this.drawClampedText(context, panel.title, x + 10, y + 8, panelWidth - 20, TEXT);
        this.drawClampedText(context, panel.primary, x + 10, y + 31, panelWidth - 20, panel.primaryColor);
        for (int index = 0; index < panel.lines.length; index++) {
            this.drawClampedText(context, panel.lines[index], x + 10, y + 48 + index * 10, panelWidth - 20, MUTED);
        }
    }

    private void renderSettings(class_332 context) {
        MechanicStatsSettings settings = MechanicStatsClient.tracker().settings();
        int left = 16;
        int right = this.field_22789 - 16;
        int top = this.contentTop();
        int bottom = this.contentBottom();
        int visibleHeight = Math.max(0, bottom - top);
        // Example: height 240 leaves 136 visible pixels, so the maximum scroll is 288 - 136 = 152.
        this.settingsMaxScroll = Math.max(0, SETTINGS_CONTENT_HEIGHT - visibleHeight);
        this.settingsScroll = clamp(this.settingsScroll, 0, this.settingsMaxScroll);
        int controls = this.controlX(left, right);
        // The row offsets below must match those in addSettingsControls (16, 40, 64, 116 and 174
        // to 222). Otherwise labels and value boxes drift away from their buttons.
        int y = top - this.settingsScroll;

        context.method_44379(left, top, right, bottom);
        this.drawSection(context, "Timeouts", left, y);
        this.drawSettingRow(context, "Anchor sequence", settings.anchorTimeoutMs, left, controls, y + 16);
        this.drawSettingRow(context, "Obby crystal", settings.obbyCrystalTimeoutMs, left, controls, y + 40);
        this.drawSettingRow(context, "Toteming", settings.totemingTimeoutMs, left, controls, y + 64);
        context.method_25294(left, y + 90, right, y + 91, BORDER);

        this.drawSection(context, "Display", left, y + 100);
        this.drawValueRow(context, "Speed units", settings.timingUnit.label(), left, controls, y + 116);
        context.method_25294(left, y + 144, right, y + 145, BORDER);

        this.drawSection(context, "Trackers", left, y + 154);
        // The Trackers section draws only its heading here. Its rows are the checkbox widgets that
        // addSettingsControls places at offsets 174 to 222.
        context.method_25294(left, y + 238, right, y + 239, BORDER);
        this.drawSection(context, "Data", left, y + 248);
        this.drawClampedText(context, class_2561.method_43470("Reset statistics only clears local Mechanic Stats data."), left, y + 264, right - left, MUTED);
        context.method_44380();

        if (this.settingsMaxScroll > 0) {
            int trackHeight = bottom - top;
            // Example: with 136 visible pixels the thumb is 136 * 136 / 288 = 64 pixels long. It
            // slides over the remaining 72 pixels as the scroll goes from 0 to 152.
            int thumbHeight = Math.max(18, trackHeight * trackHeight / SETTINGS_CONTENT_HEIGHT);
            int thumbY = top + (trackHeight - thumbHeight) * this.settingsScroll / this.settingsMaxScroll;
            context.method_25294(right - 3, top, right - 1, bottom, SURFACE);
            context.method_25294(right - 3, thumbY, right - 1, thumbY + thumbHeight, CYAN);
        }
    }

    private void drawSettingRow(class_332 context, String label, int value, int labelX, int controlX, int y) {
        this.drawValueRow(context, label, value + " ms", labelX, controlX, y);
    }

    private void drawValueRow(class_332 context, String label, String value, int labelX, int controlX, int y) {
        // The label is trimmed to end 12 pixels before the control column.
        this.drawClampedText(context, class_2561.method_43470(label), labelX, y + 6, controlX - labelX - 12, TEXT);
        // The value box spans controlX + 24 to + 96, in the gap between a stepper's minus button
        // (x to x + 20) and its plus button (x + 100 to x + 120). The value is centred at + 60.
        context.method_25294(controlX + 24, y, controlX + 96, y + 20, SURFACE_DARK);
        context.method_25294(controlX + 24, y, controlX + 96, y + 1, BORDER);
        context.method_25294(controlX + 24, y + 19, controlX + 96, y + 20, BORDER);
        this.drawCenteredText(context, class_2561.method_43470(value), controlX + 60, y + 6, CYAN);
    }

    private void renderFooter(class_332 context) {
        int footerTop = this.field_22790 - FOOTER_HEIGHT;
        context.method_25294(0, footerTop - 1, this.field_22789, footerTop, BORDER);
        context.method_25294(0, footerTop, this.field_22789, this.field_22790, SURFACE_DARK);
        // The footer always shows the warning that matches the current unit, reading the setting
        // each frame.
        this.drawClampedText(context, timingWarning(MechanicStatsClient.tracker().settings().timingUnit), 12, footerTop + 6, this.field_22789 - 24, MUTED);
    }

    private void addSettingsControls() {
        MechanicStatsSettings settings = MechanicStatsClient.tracker().settings();
        int left = 16;
        int right = this.field_22789 - 16;
        int top = this.contentTop();
        int bottom = this.contentBottom();
        int controls = this.controlX(left, right);
        // Uses the same scroll-shifted origin as renderSettings. settingsScroll is the value
        // clamped during the last render.
        int y = top - this.settingsScroll;
        // Each stepper gets a bound method reference, so the buttons change the shared settings
        // object directly.
        this.addStepper(controls, y + 16, settings::changeAnchorTimeout);
        this.addStepper(controls, y + 40, settings::changeObbyCrystalTimeout);
        this.addStepper(controls, y + 64, settings::changeTotemingTimeout);
        this.addTimingUnitButton(controls, y + 116, settings);

        // The second checkbox column sits just right of the screen's midpoint, but never closer
        // than 146 pixels to the left margin.
        int secondaryColumn = Math.max(left + 146, this.field_22789 / 2 + 4);
        // Checkbox setters write the public settings fields directly; addCheckbox saves after each
        // toggle.
        this.addCheckboxIfVisible(left, y + 174, bottom, "Normal anchor", settings.anchorEnabled, value -> settings.anchorEnabled = value);
        this.addCheckboxIfVisible(secondaryColumn, y + 174, bottom, "Obby crystal", settings.obbyCrystalEnabled, value -> settings.obbyCrystalEnabled = value);
        this.addCheckboxIfVisible(left, y + 198, bottom, "Safe Anchor", settings.safeAnchorEnabled, value -> settings.safeAnchorEnabled = value);
        this.addCheckboxIfVisible(secondaryColumn, y + 198, bottom, "Toteming", settings.totemingEnabled, value -> settings.totemingEnabled = value);
        this.addCheckboxIfVisible(left, y + 222, bottom, "Reset on world join", settings.resetOnWorldJoin, value -> settings.resetOnWorldJoin = value);
    }

    private void addTimingUnitButton(int x, int y, MechanicStatsSettings settings) {
        // A widget is built only if some part of it overlaps the content area, that is when its
        // bottom is at or below contentTop and its top is at or above contentBottom.
        if (!this.isWidgetVisible(y, 20)) {
            return;
        }
        // The label is read once at build time; after the toggle, saveAndRebuild creates a new
        // button showing the new unit.
        this.method_37063(class_4185.method_46430(class_2561.method_43470(settings.timingUnit.label()), button -> {
            settings.toggleTimingUnit();
            this.saveAndRebuild();
        }).method_46434(x + 24, y, 96, 20).method_46431());
    }

    /**
     * Builds a minus button at x and a plus button at x + 100, each 20 pixels wide. They pass
     * -TIMEOUT_STEP_MS or +TIMEOUT_STEP_MS to the adjustment, so any limits on the timeout are
     * left to the settings methods.
     */
    private void addStepper(int x, int y, IntConsumer adjustment) {
        if (!this.isWidgetVisible(y, 20)) {
            return;
        }
        this.method_37063(class_4185.method_46430(class_2561.method_43470("-"), button -> {
            adjustment.accept(-MechanicStatsSettings.TIMEOUT_STEP_MS);
            this.saveAndRebuild();
        }).method_46434(x, y, 20, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("+"), button -> {
            adjustment.accept(MechanicStatsSettings.TIMEOUT_STEP_MS);
            this.saveAndRebuild();
        }).method_46434(x + 100, y, 20, 20).method_46431());
    }

    /**
     * The checkbox starts with the current setting and keeps its own checked state. Toggling saves
     * right away without rebuilding, because the checkbox needs no redraw from settings.
     */
    private void addCheckbox(int x, int y, String label, boolean value, BooleanSetter setter) {
        this.method_37063(class_4286.method_54787(class_2561.method_43470(label), this.field_22793)
            .method_54789(x, y)
            .method_54794(value)
            .method_54791((checkbox, checked) -> {
                setter.set(checked);
                MechanicStatsClient.tracker().save();
            })
            .method_54788());
    }

    private void addCheckboxIfVisible(int x, int y, int bottom, String label, boolean value, BooleanSetter setter) {
        // This check is looser than isWidgetVisible. A checkbox is skipped only when it starts
        // more than 20 pixels above contentTop, or when its bottom extends more than 20 pixels
        // past bottom.
        if (y < this.contentTop() - 20 || y + 20 > bottom + 20) {
            return;
        }
        this.addCheckbox(x, y, label, value, setter);
    }

    private void addFooterButtons() {
        int footerY = this.field_22790 - 24;
        int center = this.field_22789 / 2;
        // Each button is 76 to 128 pixels wide. Example: width 200 gives (200 - 36) / 2 = 82,
        // while width 300 gives 132, capped to 128.
        int buttonWidth = Math.min(128, Math.max(76, (this.field_22789 - 36) / 2));
        int gap = 6;
        // Narrow screens below 360 pixels get the short label so it fits the button.
        class_2561 resetLabel = class_2561.method_43470(this.field_22789 < 360 ? "Reset" : "Reset statistics");
        // The two buttons sit either side of the centre, with half of the 6-pixel gap on each
        // side.
        this.method_37063(class_4185.method_46430(resetLabel, button -> this.confirmReset())
            .method_46434(center - buttonWidth - gap / 2, footerY, buttonWidth, 18)
            .method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Done"), button -> this.method_25419())
            .method_46434(center + gap / 2, footerY, buttonWidth, 18)
            .method_46431());
    }

    private void confirmReset() {
        // Whatever the answer, the dialog returns to this same screen instance, which rebuilds its
        // widgets for the page that was active.
        this.field_22787.method_1507(new class_410(confirmed -> {
            if (confirmed) {
                MechanicStatsClient.tracker().resetStatistics();
                // Resetting the revision forces the next ensureDashboardSnapshot call to rebuild
                // from the cleared data.
                this.dashboardRevision = Long.MIN_VALUE;
            }
            this.field_22787.method_1507(this);
        }, class_2561.method_43470("Reset Mechanic Stats?"), class_2561.method_43470("This removes all locally saved mechanic statistics.")));
    }

    private void selectPage(Page targetPage) {
        // Choosing the page that is already shown does nothing. A real switch resets both scroll
        // offsets, so the new page starts at its top.
        if (this.page != targetPage) {
            this.page = targetPage;
            this.dashboardScroll = 0;
            this.settingsScroll = 0;
            this.rebuildControls();
        }
    }

    private void saveAndRebuild() {
        // Saving comes first, so the change is saved before the widgets are rebuilt.
        MechanicStatsClient.tracker().save();
        this.rebuildControls();
    }

    private void rebuildControls() {
        // The init method only appends widgets, so clearing first prevents duplicate buttons.
        this.method_37067();
        this.method_25426();
    }

    private void ensureDashboardSnapshot() {
        MechanicStatsTracker tracker = MechanicStatsClient.tracker();
        long currentRevision = tracker.dashboardRevision();
        // Rebuilding only when the revision changes keeps string formatting out of every tick and
        // frame.
        if (currentRevision != this.dashboardRevision) {
            // The timing unit is baked into the snapshot's text when it is built.
            this.dashboard = DashboardSnapshot.create(tracker.data(), tracker.settings().timingUnit);
            this.dashboardRevision = currentRevision;
        }
    }

    private void drawSection(class_332 context, String label, int x, int y) {
        DrawTextCompatibility.drawText(context, this.field_22793, class_2561.method_43470(label), x, y, CYAN, false);
    }

    private void drawClampedText(class_332 context, class_2561 text, int x, int y, int maxWidth, int color) {
        // Only the plain string of the text is kept and trimmed to the width; a negative width is
        // treated as zero.
        String trimmed = this.field_22793.method_27523(text.getString(), Math.max(0, maxWidth));
        DrawTextCompatibility.drawText(context, this.field_22793, class_2561.method_43470(trimmed), x, y, color, false);
    }

    private void drawCenteredText(class_332 context, class_2561 text, int centerX, int y, int color) {
        // Subtracts half the rendered width from the centre, so the text is centred on centerX.
        DrawTextCompatibility.drawText(context, this.field_22793, text, centerX - this.field_22793.method_27525(text) / 2, y, color, false);
    }

    private int tabWidth() {
        // Half the width minus margins, kept between 74 and 104. Example: width 200 gives 82.
        return Math.min(104, Math.max(74, (this.field_22789 - 36) / 2));
    }

    private int tabLeft(Page targetPage) {
        int tabWidth = this.tabWidth();
        int gap = 6;
        int totalWidth = tabWidth * 2 + gap;
        // Centres both tabs and the 6-pixel gap, but never starts left of 12. Example: width 300
        // gives tab width 104, total 214, Dashboard at 43 and Settings at 43 + 104 + 6 = 153.
        int left = Math.max(12, this.field_22789 / 2 - totalWidth / 2);
        return targetPage == Page.DASHBOARD ? left : left + tabWidth + gap;
    }

    private int contentTop() {
        return HEADER_HEIGHT + 6;
    }

    private int contentBottom() {
        // Never returns less than contentTop, so visible heights computed from it are never
        // negative. Example: height 240 gives 240 - 46 - 4 = 190.
        return Math.max(this.contentTop(), this.field_22790 - FOOTER_HEIGHT - 4);
    }

    private int controlX(int left, int right) {
        // Prefers the midpoint plus 4 and leaves 124 pixels at the right for the 120-pixel control
        // row. The left + 145 floor wins when the screen is too narrow for both.
        return Math.max(left + 145, Math.min(right - 124, this.field_22789 / 2 + 4));
    }

    private boolean isWidgetVisible(int y, int widgetHeight) {
        int top = this.contentTop();
        int bottom = this.contentBottom();
        return y + widgetHeight >= top && y <= bottom;
    }

    private static int clamp(int value, int minimum, int maximum) {
        return Math.max(minimum, Math.min(maximum, value));
    }

    private static class_2561 percent(long attempts, double value) {
        // Zero attempts show N/A instead of a percentage. Otherwise the value gets one decimal
        // with the root locale, so 87.46 becomes "87.5%" with a dot in any locale.
        return attempts == 0
            ? class_2561.method_43470("N/A")
            : class_2561.method_43470(String.format(Locale.ROOT, "%.1f%%", value));
    }

    private static class_2561 timing(TimingStats timings, MechanicStatsSettings.TimingUnit timingUnit) {
        // Tick and millisecond samples are counted separately, so each unit checks its own sample
        // count before formatting.
        if (timingUnit == MechanicStatsSettings.TimingUnit.CLIENT_TICKS) {
            if (timings.tickSamples() == 0) {
                return class_2561.method_43470("N/A");
            }
            // Ticks keep one decimal for the average, while milliseconds are rounded to whole
            // numbers.
            return class_2561.method_43470(String.format(
                Locale.ROOT,
                "avg %.1f ticks | best %d ticks",
                timings.averageClientTicks(),
                timings.bestClientTicks()
            ));
        }
        if (timings.samples() == 0) {
            return class_2561.method_43470("N/A");
        }
        return class_2561.method_43470(String.format(
            Locale.ROOT,
            "avg %.0f ms | best %d ms",
            timings.averageMillis(),
            timings.bestMillis()
        ));
    }

    private static class_2561 averageTiming(TimingStats timings, MechanicStatsSettings.TimingUnit timingUnit) {
        if (timingUnit == MechanicStatsSettings.TimingUnit.CLIENT_TICKS) {
            return timings.tickSamples() == 0 ? class_2561.method_43470("N/A") : class_2561.method_43470(String.format(Locale.ROOT, "%.1f ticks", timings.averageClientTicks()));
        }
        return timings.samples() == 0 ? class_2561.method_43470("N/A") : class_2561.method_43470(String.format(Locale.ROOT, "%.0f ms", timings.averageMillis()));
    }

    private static class_2561 fastestTiming(TimingStats timings, MechanicStatsSettings.TimingUnit timingUnit) {
        if (timingUnit == MechanicStatsSettings.TimingUnit.CLIENT_TICKS) {
            return timings.tickSamples() == 0 ? class_2561.method_43470("N/A") : class_2561.method_43470(String.format(Locale.ROOT, "%d ticks", timings.bestClientTicks()));
        }
        return timings.samples() == 0 ? class_2561.method_43470("N/A") : class_2561.method_43470(String.format(Locale.ROOT, "%d ms", timings.bestMillis()));
    }

    private static class_2561 timingWarning(MechanicStatsSettings.TimingUnit timingUnit) {
        // The text names the unit the recorded data cannot be switched into, matching the separate
        // sample counts used above.
        return timingUnit == MechanicStatsSettings.TimingUnit.CLIENT_TICKS
            ? class_2561.method_43470("Millisecond samples cannot be converted to client ticks.")
            : class_2561.method_43470("Client tick samples cannot be converted to milliseconds.");
    }

    private static int consistencyColor(long attempts, double consistency) {
        // With no attempts the colour is always MUTED, whatever the consistency value.
        if (attempts == 0) {
            return MUTED;
        }
        // At 90 or above the colour is GREEN, at 60 up to 90 it is AMBER, and below 60 it is RED.
        // Example: 75.0 gives AMBER.
        if (consistency >= 90.0) {
            return GREEN;
        }
        return consistency >= 60.0 ? AMBER : RED;
    }

    /**
     * Lets each checkbox write its own settings field through a lambda.
     */
    private interface BooleanSetter {
        void set(boolean value);
    }

    /**
     * The lines array should hold at most four entries to fit inside PANEL_HEIGHT.
     */
    private record PanelData(
        class_2561 title,
        class_2561 primary,
        int primaryColor,
        int accentColor,
        class_2561[] lines
    ) {
    }

    private record DashboardSnapshot(PanelData[] panels) {
        /**
         * Has no panels, so renderDashboard draws nothing and computes no scroll.
         */
        private static DashboardSnapshot empty() {
            return new DashboardSnapshot(new PanelData[0]);
        }

        /**
         * Builds four panels in a fixed order: Anchor, Safe Anchor, Obby Crystal, Toteming. That
         * order decides their grid positions through index % columns.
         */
        private static DashboardSnapshot create(MechanicStatsData data, MechanicStatsSettings.TimingUnit timingUnit) {
            // Anchor consistency is keyed on placements, while the other mechanics are keyed on
            // attempts. Each percentage text is computed once and reused in its panel's primary
            // line.
            class_2561 anchorConsistency = percent(data.anchorsPlaced, data.anchorConsistency());
            class_2561 safeAnchorConsistency = percent(data.safeAnchorAttempts, data.safeAnchorConsistency());
            class_2561 obbyConsistency = percent(data.obbyCrystalAttempts, data.obbyCrystalConsistency());
            class_2561 totemingConsistency = percent(data.totemingAttempts, data.totemingConsistency());

            return new DashboardSnapshot(new PanelData[]{
                new PanelData(
                    class_2561.method_43470("Anchor"),
                    class_2561.method_43470("Consistency " + anchorConsistency.getString()),
                    consistencyColor(data.anchorsPlaced, data.anchorConsistency()),
                    CYAN,
                    new class_2561[]{
                        class_2561.method_43470("Placed " + data.anchorsPlaced + " | Exploded " + data.anchorsExploded),
                        class_2561.method_43470("Filled " + data.anchorsFilled + " | Failed " + data.anchorFailures),
                        class_2561.method_43470("Fastest speed " + fastestTiming(data.anchorFullSpeed, timingUnit).getString()),
                        class_2561.method_43470("Average speed " + averageTiming(data.anchorFullSpeed, timingUnit).getString())
                    }
                ),
                new PanelData(
                    class_2561.method_43470("Safe Anchor"),
                    class_2561.method_43470("Consistency " + safeAnchorConsistency.getString()),
                    consistencyColor(data.safeAnchorAttempts, data.safeAnchorConsistency()),
                    TEAL,
                    new class_2561[]{
                        class_2561.method_43470("Attempts " + data.safeAnchorAttempts + " | Successes " + data.safeAnchorSuccesses),
                        class_2561.method_43470("Failed " + data.safeAnchorFailures),
                        class_2561.method_43470("Fastest speed " + fastestTiming(data.safeAnchorFullSpeed, timingUnit).getString()),
                        class_2561.method_43470("Average speed " + averageTiming(data.safeAnchorFullSpeed, timingUnit).getString())
                    }
                ),
                new PanelData(
                    class_2561.method_43470("Obby Crystal"),
                    class_2561.method_43470("Consistency " + obbyConsistency.getString()),
                    consistencyColor(data.obbyCrystalAttempts, data.obbyCrystalConsistency()),
                    AMBER,
                    new class_2561[]{
                        class_2561.method_43470("Attempts " + data.obbyCrystalAttempts + " | Successes " + data.obbyCrystalSuccesses),
                        class_2561.method_43470("Failed " + data.obbyCrystalFailures),
                        class_2561.method_43470("Obsidian -> crystal placement " + timing(data.obbyCrystalSpeed, timingUnit).getString())
                    }
                ),
                new PanelData(
                    class_2561.method_43470("Toteming"),
                    class_2561.method_43470("Consistency " + totemingConsistency.getString()),
                    consistencyColor(data.totemingAttempts, data.totemingConsistency()),
                    GREEN,
                    new class_2561[]{
                        class_2561.method_43470("Attempts " + data.totemingAttempts + " | Successes " + data.totemingSuccesses),
                        class_2561.method_43470("Failed " + data.totemingFailures + " | Refill " + timing(data.totemingRefillSpeed, timingUnit).getString()),
                        class_2561.method_43470("Hotbar " + data.totemingHotbarAttempts + " | Offhand " + data.totemingOffhandAttempts),
                        class_2561.method_43470("Both " + data.totemingBothAttempts + " | One-left " + data.totemingBothOneLeftAttempts)
                    }
                )
            });
        }
    }
}
