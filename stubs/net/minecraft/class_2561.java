// Stand-in for Minecraft's Text (intermediary class_2561): a chat/UI text component; getString() resolves it (translations via class_1074).
package net.minecraft;

public interface class_2561 {

    /** literal(text). */
    static class_5250 method_43470(String text) {
        return class_5250.literal(text);
    }

    /** translatable(key). */
    static class_5250 method_43471(String key) {
        return class_5250.translatable(key, new Object[0]);
    }

    /** translatable(key, args). */
    static class_5250 method_43469(String key, Object... args) {
        return class_5250.translatable(key, args);
    }

    /** copy: a mutable copy with the same content and style. */
    class_5250 method_27661();

    /** The string this text resolves to. */
    String getString();
}
