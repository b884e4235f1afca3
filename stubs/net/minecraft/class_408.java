// Stand-in for Minecraft's ChatScreen (intermediary class_408): the chat input screen; only its type matters to the mod.
package net.minecraft;

public class class_408 extends class_437 {
    public class_408() {
        super(class_2561.method_43470("Chat"));
    }
}
