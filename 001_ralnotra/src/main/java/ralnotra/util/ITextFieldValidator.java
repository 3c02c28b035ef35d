/*
 * Contract with two string getters: one message for a given field value, and one for the correct
 * case.
 */
package ralnotra.util;

public interface ITextFieldValidator
{
	String getValidateMessage(String stringValue);
	String getMessageIfCorrect();
}
