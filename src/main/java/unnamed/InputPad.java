/*
 * Shows an on-screen text keyboard as a popup over a Scene and hands the typed text back. One
 * shared instance serves every call. open builds the popup once per scene, or finds it and moves
 * it to the end of the popup list. It then fills in the text and message and takes over the
 * scene's pointer and key listeners after saving the previous ones. Button releases and key
 * presses edit the text, limited to maxChars and excluding refusedSymbols. close restores the
 * saved listeners, optionally writes the text to the target widget and its owner's properties, and
 * replays a release on that widget. It then calls the static callback and resumes the scene's
 * animation if open had stopped it.
 */
package unnamed;

import com.dorrenix.minifc.miniawt.Application;
import com.dorrenix.minifc.miniawt.Component;
import com.dorrenix.minifc.miniawt.KeyListener;
import com.dorrenix.minifc.miniawt.Metrics;
import com.dorrenix.minifc.miniawt.PointerListener;

public final class InputPad implements KeyListener, PointerListener {
    /**
     * Shared by all openings; close calls it on both confirm and cancel, passing the target
     * widget, text, confirm flag and title.
     */
    public static CloseListener callback;
    /**
     * Created on the first open and reused afterwards; open overwrites every constructor argument
     * on each call.
     */
    private static InputPad instance;
    private Scene scene;
    private Widget targetWidget;
    private String title;
    private String text;
    /**
     * Static because open sets it, either when building the popup or by lookup, and every text
     * edit uses it.
     */
    private static Widget editBox;
    private boolean capsOn;
    private boolean allowEmpty;
    /**
     * Null means nothing is saved yet; open saves only when null, so a second open while the pad
     * is showing does not save the pad itself as the previous listener.
     */
    private PointerListener savedPointerListener;
    private KeyListener savedKeyListener;
    /**
     * Records whether the scene was animating when open stopped it; close resumes the scene only
     * in that case.
     */
    private boolean restoreScene;

    /**
     * appendChar rejects these characters, and updateKeyLabels greys out keys that show them.
     */
    private static String refusedSymbols = "~!@#$%^&*()+`=[]\\{}|;':\",/<>?";
    /**
     * Four rows of ten keys are built in open, matching the 40 characters in each label string of
     * updateKeyLabels.
     */
    private static int keyCount = 40;
    /**
     * Position of the first key among popup.children, taken right after the background, message,
     * edit box and five control buttons are added.
     */
    private static int firstKeyIndex;
    private int maxChars;

    private InputPad(Scene targetScene, int maxCharacters, boolean emptyAllowed) {
        this.scene = targetScene;
        this.text = "";
        this.title = null;
        // The text length is capped at 20, whatever the caller asks for.
        this.maxChars = Math.min(maxCharacters, 20);
        this.allowEmpty = emptyAllowed;
        this.capsOn = false;
        this.savedPointerListener = null;
        this.savedKeyListener = null;
    }

    public static void open(Scene targetScene, String title, Widget returnButton, String text, String statusMessage, int maxChars, boolean allowEmpty) {
        if (instance == null) {
            instance = new InputPad(targetScene, maxChars, allowEmpty);
        }

        InputPad pad = instance;
        pad.scene = targetScene;
        pad.maxChars = Math.min(maxChars, 20);
        pad.allowEmpty = allowEmpty;
        pad.targetWidget = returnButton;
        pad.title = title;
        if (text != null) {
            // The initial text is cut to maxChars; for example, a 26-letter string with maxChars
            // 30 is capped at 20 and keeps its first 20 letters.
            pad.text = text.substring(0, Math.min(text.length(), pad.maxChars));
        } else {
            pad.text = "";
        }

        // The fixed name lets later calls on the same scene reuse the popup instead of rebuilding
        // it.
        Popup popup = pad.scene.findPopup("$$$_scene_OG_InputPad_$$$");
        if (popup == null) {
            int popupWidth = Metrics.scale(230);
            int popupHeight = Metrics.scale(160);
            // The shift binds after the subtraction, so the popup is centred; for example, a
            // 480-wide scene and a 230-wide popup give x = 125.
            int popupX = pad.scene.width - popupWidth >> 1;
            int popupY = pad.scene.height - popupHeight >> 1;

            popup = new Popup(popupX, popupY, popupWidth, popupHeight, -1, null, 0xffff00, 10, -10, 1);
            pad.scene.add("$$$_scene_OG_InputPad_$$$", popup);

            Widget background = new Widget(0, 0, popupWidth, popupHeight);
            popup.add("sptFrame_INPUTPAD", background);
            popup.backgroundColor = ColorUtil.rgb(75, 75, 75);
            background.backgroundColor = 0xffffff;

            if (ColorUtil.luminance(0) < 128) {
                popup.backgroundColor = ColorUtil.adapt(popup.backgroundColor);
                background.backgroundColor = ColorUtil.adapt(background.backgroundColor);
            }

            // Contains the text of the popup.
            int fontPixelHeight = Metrics.scale(16);
            Widget messageLabel = new Widget(Metrics.scale(6), Metrics.scale(5), Metrics.scale(220), Metrics.scale(16));
            messageLabel.fontSize = fontPixelHeight;
            messageLabel.textShadowColor = 0;
            messageLabel.textColor = 0;
            messageLabel.alignment = 1;
            messageLabel.framed = true;
            popup.add("sptMessage_INPUTPAD", messageLabel);

            // The box into which typed/selected text goes.
            editBox = new Widget(Metrics.scale(21), Metrics.scale(25), Metrics.scale(190), Metrics.scale(16));
            editBox.faceColor = 0;
            editBox.backgroundColor = ColorUtil.adapt(0);
            editBox.textColor = editBox.textShadowColor = ColorUtil.adapt(0);
            editBox.fontSize = fontPixelHeight;
            editBox.framed = false;
            popup.add("btnEditbox_INPUTPAD", editBox);

            int buttonWidth = Metrics.scale(40);
            int buttonHeight = Metrics.scale(20);
            Widget buttonTemplate = new Widget(0, 0, buttonWidth, buttonHeight);
            buttonTemplate.setImages(null, null, null);
            buttonTemplate.fontSize = fontPixelHeight;
            buttonTemplate.borderWidth = Metrics.scale(1);
            buttonTemplate.textColor = buttonTemplate.textShadowColor = ColorUtil.adapt(0); // Text color
            buttonTemplate.alignment = 1;
            buttonTemplate.framed = true;
            buttonTemplate.buttonType = 1;
            buttonTemplate.faceColor = ColorUtil.rgb(90, 80, 60);
            buttonTemplate.edgeColor = ColorUtil.rgb(50, 40, 20);
            buttonTemplate.backgroundColor = 0;
            buttonTemplate.gradientColor = -1;

            // Adapt the button colors when the text color is dark.
            if (ColorUtil.luminance(buttonTemplate.textColor) < 128) {
                buttonTemplate.faceColor = ColorUtil.adapt(buttonTemplate.faceColor);
                buttonTemplate.edgeColor = ColorUtil.adapt(buttonTemplate.edgeColor);
            }

            // The other buttons are copies of the template.
            Widget capsButton = buttonTemplate;
            // capsButton is the template object itself, so the four copies must be taken before
            // its type and text change.
            Widget clearButton = buttonTemplate.copy();
            Widget delButton = buttonTemplate.copy();
            Widget cancelButton = buttonTemplate.copy();
            Widget okButton = buttonTemplate.copy();

            // Caps
            capsButton.buttonType = 2;
            // The caps button gets type 2, unlike the others, and onPointer reads its toggleState
            // to set capsOn.
            capsButton.setText("Caps");

            // "Clear": clears the editbox.
            clearButton.setText("Clear");

            // "Del": delete key.
            delButton.setText("Del");

            // "Canc.": cancels all changes.
            cancelButton.setText("Canc.");

            // "Ok": confirms the text.
            okButton.setText("Ok");

            int rowY = Metrics.scale(128);
            capsButton.moveTo(Metrics.scale(10), rowY);
            clearButton.moveTo(Metrics.scale(51), rowY);
            delButton.moveTo(Metrics.scale(92), rowY);
            okButton.moveTo(Metrics.scale(140), rowY);
            cancelButton.moveTo(Metrics.scale(181), rowY);

            // Each control button's resting position is packed as (x << 16) + y for onPointer; for
            // example, x = 10 and y = 128 give 655488.
            capsButton.userData = new Integer((capsButton.x << 16) + capsButton.y);
            clearButton.userData = new Integer((clearButton.x << 16) + clearButton.y);
            delButton.userData = new Integer((delButton.x << 16) + delButton.y);
            cancelButton.userData = new Integer((cancelButton.x << 16) + cancelButton.y);
            okButton.userData = new Integer((okButton.x << 16) + okButton.y);

            popup.add("btnCaps_INPUTPAD", capsButton);
            popup.add("btnClear_INPUTPAD", clearButton);
            popup.add("btnDel_INPUTPAD", delButton);
            popup.add("btnCancel_INPUTPAD", cancelButton);
            popup.add("btnOk_INPUTPAD", okButton);

            // KEYBOARD BUTTONS
            // Index of the first key, used when relabeling the keys.
            firstKeyIndex = popup.children.size;

            int keySize = Metrics.scale(16);
            int keyNormalColor = ColorUtil.rgb(100, 100, 100);
            int keyBorderColor = ColorUtil.rgb(60, 60, 60);

            if (ColorUtil.luminance(0) < 128) {
                keyNormalColor = ColorUtil.adapt(keyNormalColor);
                keyBorderColor = ColorUtil.adapt(keyBorderColor);
            }

            for (int row = 0; row < 4; ++row) {
                for (int column = 0; column < 10; ++column) {
                    // Keys sit on a 21-unit pitch with 16-unit faces; for example, row 2, column 3
                    // is at scale(74), scale(87).
                    int keyX = Metrics.scale(11 + column * 21);
                    int keyY = Metrics.scale(45 + row * 21);

                    Widget keyButton = new Widget(keyX, keyY, keySize, keySize);
                    keyButton.userData = new Integer((keyX << 16) + keyY);
                    keyButton.framed = false;
                    keyButton.fontSize = fontPixelHeight;

                    keyButton.setImages(null, null, null);
                    keyButton.buttonType = 1;
                    keyButton.faceColor = keyNormalColor;
                    keyButton.edgeColor = keyBorderColor;
                    keyButton.backgroundColor = 0;

                    // The name encodes row << 8 | column, for example key_515_INPUTPAD for row 2,
                    // column 3; onPointer only looks for the key_ prefix.
                    popup.add("key_" + (row << 8 | column) + "_INPUTPAD", keyButton);
                }
            }

            // Labels are assigned only once all 40 keys exist, because updateKeyLabels reads them
            // by child index.
            pad.updateKeyLabels();
        } else {
            editBox = popup.findWidget("btnEditbox_INPUTPAD");
            // Bring the popup to the front.
            WidgetList popupList = pad.scene.popups;
            // Moving the popup to the end of the scene's popup list is what puts it in front.
            if (popupList.indexOf(popup) < popupList.size - 1) {
                popupList.remove(popup);
                popupList.add(popup);
            }
        }

        // Setting the data
        editBox.setText(pad.text);
        // The status message and edit-box text are refreshed on every open, whether the popup is
        // new or reused.
        popup.findWidget("sptMessage_INPUTPAD").setText(statusMessage);
        popup.defaultWidget = popup.findWidget("btnOk_INPUTPAD");

        // Save used listeners, to restore them when closing
        if (pad.savedPointerListener == null) {
            // close restores these listeners and then sets both fields back to null.
            pad.savedPointerListener = pad.scene.pointerListener;
        }

        if (pad.savedKeyListener == null) {
            pad.savedKeyListener = pad.scene.keyListener;
        }

        // From here until close, the pad receives all of the scene's pointer and key events.
        pad.scene.pointerListener = pad;
        pad.scene.keyListener = pad;

        popup.visible = true;

        if (popup.transitioning) {
            popup.startTransition(false, 0.0f);
        }

        // Scene animation is stopped while the pad is open.
        pad.restoreScene = pad.scene.animating;
        pad.scene.animating = false;

        Scene.repaint();
        Application.clearAllEvents();
    }

    private void clearText() {
        this.text = "";
        editBox.setText(this.text);
    }

    private void backspace() {
        int length = this.text.length();
        if (length > 0) {
            this.text = this.text.substring(0, length - 1);
            editBox.setText(this.text);
        }
    }

    /**
     * Only the first character of key is used; it is dropped when the text already holds maxChars
     * characters or the character is in refusedSymbols.
     */
    private void appendChar(TextString key) {
        char ch = key.charAt(0);

        if (this.text.length() < this.maxChars &&
                refusedSymbols.indexOf(ch) == -1) {
            this.text = this.text + ch;
            editBox.setText(this.text);
        }
    }

    /**
     * Acts on scene.pressedWidget rather than the given x and y; widgets without userData (the
     * background, message and edit box) are ignored. A press shifts the button by one scaled
     * pixel, and the release puts it back and runs its action.
     */
    public final void onPointer(Component source, int type, int x, int y) {
        // Only press (1) and release (0) events are handled.
        if (type != 1 && type != 0) {
            return;
        }

        Widget btnWidget = this.scene.pressedWidget;
        if (btnWidget != null && btnWidget.userData != null) {
            TextString key = btnWidget.name;
            // Unpacks the resting position: 655488 gives x = 655488 >> 16 = 10 and y = 655488 &
            // 0xffff = 128.
            int btnPosition = (Integer) btnWidget.userData;
            int clickedBtnX = btnPosition >> 16;
            int clickedBtnY = btnPosition & 0xffff;
            int pressOffset = Metrics.scale(1);
            if (type == 1) {
                btnWidget.x = clickedBtnX + pressOffset;
                btnWidget.y = clickedBtnY + pressOffset;
            } else {
                btnWidget.x = clickedBtnX;
                btnWidget.y = clickedBtnY;
                // Control buttons are matched by exact name, and keys by the key_ substring.
                if (key.compareTo("btnCaps_INPUTPAD") == 0) {
                    // capsOn follows the caps button's own toggleState, and then the labels are
                    // redrawn in the new case.
                    this.capsOn = btnWidget.toggleState == 1;
                    btnWidget.setText(this.capsOn ? "CAPS" : "Caps");
                    this.updateKeyLabels();
                } else if (key.compareTo("btnClear_INPUTPAD") == 0) {
                    this.clearText();
                } else if (key.compareTo("btnDel_INPUTPAD") == 0) {
                    this.backspace();
                } else if (key.compareTo("btnCancel_INPUTPAD") == 0) {
                    this.close(false);
                } else if (key.compareTo("btnOk_INPUTPAD") == 0) {
                    this.close(true);
                } else if (key.indexOf("key_") != -1) {
                    this.appendChar(btnWidget.getText());
                }
            }
        }
    }

    /**
     * Code 27 clears the text, 127 deletes the last character, and codes 48 to 90 or 32 become a
     * character. Codes 58 to 64 are all in refusedSymbols, so appendChar drops them.
     */
    public final void keyEvent(Component source, int type, int keyCode) {
        if (type != 1) return;
        if (keyCode == 27) {
            this.clearText();
            Scene.repaint();
            return;
        }

        if (keyCode == 127) {
            this.backspace();
            Scene.repaint();
            return;
        }
        if (keyCode >= 48 && keyCode <= 90 || keyCode == 32) {
            // The key code becomes a one-character string, and its case then follows capsOn.
            TextString key = TextString.valueOf(new char[] {(char) keyCode}, 0, 1);
            if (this.capsOn) {
                key.makeUpperCase();
            } else {
                key.makeLowerCase();
            }
            this.appendChar(key);
            Scene.repaint();
        }
    }

    private void close(boolean confirm) {
        // Empty text without allowEmpty turns a confirm into a cancel, both for the target widget
        // and for the callback.
        if (this.text.length() == 0 && !this.allowEmpty) {
            confirm = false;
        }

        // Listeners go back to the scene before the replayed event and the callback run; clearing
        // the saved fields lets the next open save them afresh.
        PointerListener previousListener = this.savedPointerListener;
        this.scene.pointerListener = previousListener;
        this.savedPointerListener = null;
        this.scene.keyListener = this.savedKeyListener;
        this.savedKeyListener = null;

        Popup popup = this.scene.findPopup("$$$_scene_OG_InputPad_$$$");
        if (popup != null) {
            if (this.targetWidget != null) {
                if (confirm) {
                    this.targetWidget.setText(this.text);
                    // The text is also stored as the text property under the target widget's name,
                    // in the properties of its parent's owner.
                    this.targetWidget.parent.owner.getProperties().set(this.targetWidget.name.toString(), "text", this.text);
                }

                if (previousListener != null) {
                    // A release (type 0) at the centre of the target widget, offset by the popup
                    // origin, is sent to the restored listener, with pressedWidget set only for
                    // that call.
                    int eventX = popup.originX + this.targetWidget.x + (this.targetWidget.width >> 1);
                    int eventY = popup.originY + this.targetWidget.y + (this.targetWidget.height >> 1);
                    this.scene.pressedWidget = this.targetWidget;
                    previousListener.onPointer(this.scene, 0, eventX, eventY);
                    this.scene.pressedWidget = null;
                }
            }

            popup.visible = false;
            Scene.repaint();
        }

        if (callback != null) {
            callback.onClose(this.targetWidget, this.text, confirm, this.title);
        }

        // The scene resumes only when open had stopped a running animation.
        if (this.restoreScene) {
            this.scene.resume();
        }

        // capsOn returns to false before the next opening.
        this.capsOn = false;
    }

    /**
     * Relabels the 40 keys for the current case; for example, the key at row 2, column 9 shows /
     * in lower case and \ in caps, both refused, so it is greyed and given button type 0.
     */
    private void updateKeyLabels() {
        Popup popup = this.scene.findPopup("$$$_scene_OG_InputPad_$$$");
        if (popup == null) {
            return;
        }

        for (int i = firstKeyIndex; i < firstKeyIndex + keyCount; ++i) {
            Widget keyButton = (Widget) popup.children.get(i);
            char resultChar = this.capsOn ? "!@#$%^`*()QWERTYUIOPASDFGHJKL\\ZXCVBNM_+:".charAt(i - firstKeyIndex) : "1234567890qwertyuiopasdfghjkl/zxcvbnm-=.".charAt(i - firstKeyIndex);
            keyButton.setText(String.valueOf(resultChar));
            keyButton.fontStyle = this.capsOn ? 2 : 3;
            // Refused characters are greyed and set to type 0; all other keys get black text and
            // type 1.
            if (refusedSymbols.indexOf(resultChar) != -1) {
                keyButton.textShadowColor = 0x808080;
                keyButton.textColor = 0x808080;
                keyButton.buttonType = 0;
                continue;
            }
            keyButton.textShadowColor = 0;
            keyButton.textColor = 0;
            keyButton.buttonType = 1;
        }
    }
}
