/*
 * On init adds Yes and No buttons, each passing its answer to the callback; rendering draws title,
 * message, then buttons.
 */
package net.minecraft;

import java.util.function.Consumer;

/**
 * Stand-in for Minecraft's confirm screen (class_410): a title, a message, and Yes and No buttons
 * that hand true or false to the callback.
 */
public class class_410 extends class_437 {
    private final Consumer<Boolean> callback;
    private final class_2561 message;

    public class_410(Consumer<Boolean> callback, class_2561 title, class_2561 message) {
        super(title);
        this.callback = callback;
        this.message = message;
    }

    @Override
    protected void method_25426() {
        method_37063(class_4185.method_46430(class_2561.method_43470("Yes"), button -> callback.accept(true))
                .method_46434(field_22789 / 2 - 155, field_22790 / 6 + 96, 150, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("No"), button -> callback.accept(false))
                .method_46434(field_22789 / 2 + 5, field_22790 / 6 + 96, 150, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        method_25420(context, mouseX, mouseY, deltaTicks);
        context.drawText(field_22793, field_22785, field_22789 / 2, 70, 0xFFFFFFFF, true);
        context.drawText(field_22793, message, field_22789 / 2, 90, 0xFFFFFFFF, true);
        for (Widget widget : children) {
            widget.render(context);
        }
    }
}
