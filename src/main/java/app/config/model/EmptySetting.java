/*
 * A model type that declares no fields of its own.
 */
package app.config.model;

import app.data2.Placeholder;

public class EmptySetting extends Placeholder {

}
