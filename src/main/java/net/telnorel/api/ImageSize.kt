/*
 * Maps each image slot to an integer size, read through getSize; three of the four slots share
 * 480.
 */
package net.telnorel.api

enum class ImageSize(private val size: Int) {
  NEWS_SMALL(240),
  NEWS_LARGE(480),
  BANNER(480),
  ARTICLE_CONTENT(480);

  fun getSize(): Int = size
}
