/*
 * Queries made per int position: whether it is a section, and its header text.
 */
package ottx.alqatech.com.ottx.Interface;

public interface SectionCallback {
    boolean isSection(int position);

    CharSequence getSectionHeader(int position);
}
