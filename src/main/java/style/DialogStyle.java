package style;

import com.kongzue.dialogx.style.MaterialStyle;

/**
 * The app's DialogX style, set as DialogX.globalStyle before a screen shows its dialogs
 * (message, wait and tip dialogs); it draws them in the Material look.
 */
public class DialogStyle extends MaterialStyle {
}
