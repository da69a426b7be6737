/*
 * Subclasses FileProvider with no added behavior, inheriting everything unchanged.
 */
package com.comm;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
