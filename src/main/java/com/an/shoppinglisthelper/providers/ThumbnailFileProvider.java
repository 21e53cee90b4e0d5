/*
 * Adds nothing to FileProvider; a distinct subclass lets the manifest declare another provider.
 */
package com.an.shoppinglisthelper.providers;

import androidx.core.content.FileProvider;

public class ThumbnailFileProvider extends FileProvider {
}
