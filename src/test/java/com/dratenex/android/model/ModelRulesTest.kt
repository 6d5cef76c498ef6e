/*
 * Checks pure rules from the model and util packages, one group per test: Russian plural forms and
 * digit grouping, reading and printing SimpleDate, calendar arithmetic, relative dates against
 * today's clock, the availability cycle, event groups and their saved names, and filter counts
 * with calendar heat levels. Each test calls the functions directly and compares fixed expected
 * values, so the tests share no state.
 */
package com.dratenex.android.model

import com.dratenex.android.util.booksPlural
import com.dratenex.android.util.groupThousands
import com.dratenex.android.util.plural
import com.dratenex.android.util.relativeDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate

/** The rules in model/ and util/ that the screens and the data layer rest on. */
@RunWith(RobolectricTestRunner::class)
class ModelRulesTest {

    @Test
    fun russianPluralFormsFollowTheLastDigitsAndSkipTheTeens() {
        // Traced against the expected list: 1, 21 and 101 take the first form, and 2 and 22 take
        // the second. 5, 25 and 0 take the third, and so do 11, 12, 14 and 111, because endings
        // from 11 to 14 override their last digit.
        val forms = listOf(1, 2, 5, 11, 12, 14, 21, 22, 25, 101, 111, 0).map { it.plural("книга", "книги", "книг") }
        assertEquals(
            listOf("книга", "книги", "книг", "книг", "книг", "книг", "книга", "книги", "книг", "книга", "книг", "книг"),
            forms,
        )
        assertEquals("3 книги", booksPlural(3))
        // The grouped number is compared after its non-breaking space is swapped for a plain one,
        // so the separator must be that character; 999 gets no separator at all.
        assertEquals("12 345", groupThousands(12345).replace('\u00A0', ' '))
        assertEquals("999", groupThousands(999))
    }

    @Test
    fun simpleDateReadsBothFormsAndRefusesWhatIsNoDate() {
        assertEquals(SimpleDate(2026, 5, 12), SimpleDate.parseDisplay("2026-05-12"))
        assertEquals(SimpleDate(2026, 5, 12), SimpleDate.parseDisplay("12.05.2026"))
        // February 30 has the ISO shape yet is refused, so parsing checks the day against the
        // month and not only the pattern.
        assertNull(SimpleDate.parseDisplay("2026-02-30"))
        assertNull(SimpleDate.parseDisplay(""))
        assertNull(SimpleDate.parseDisplay(null))
        val date = SimpleDate(2026, 3, 7)
        assertEquals(date, SimpleDate.parseDisplay(date.toDisplay()))
        assertEquals("2026-03-07T00:00:00", date.atStartOfDayIso())
        assertEquals("2026-03-07T23:59:59", date.atEndOfDayIso())
    }

    @Test
    fun calendarArithmeticKnowsLeapYearsAndMondayFirstWeeks() {
        // 2024 is a leap year and 2026 is not, which gives February 29 and 28 days.
        assertEquals(29, SimpleDate.daysInMonth(2024, 2))
        assertEquals(28, SimpleDate.daysInMonth(2026, 2))
        assertEquals(0, SimpleDate.firstWeekdayIndex(2026, 6)) // 1 June 2026 is a Monday
        assertEquals(6, SimpleDate.firstWeekdayIndex(2026, 2)) // 1 February 2026 is a Sunday
        // MONTHS is indexed from zero, so month 5 sits at index 4.
        assertEquals("Май", SimpleDate.MONTHS[5 - 1])
    }

    @Test
    fun relativeDateCountsDaysBackThenGivesTheDate() {
        fun daysAgo(n: Long) = LocalDate.now().minusDays(n).let { SimpleDate(it.year, it.monthValue, it.dayOfMonth) }
        assertEquals("сегодня", relativeDate(daysAgo(0)))
        assertEquals("вчера", relativeDate(daysAgo(1)))
        assertEquals("5 дней назад", relativeDate(daysAgo(5)))
        // At 90 days the relative wording gives way to the plain display date.
        assertEquals(daysAgo(90).toDisplay(), relativeDate(daysAgo(90)))
    }

    @Test
    fun availabilityCyclesThroughThreeValuesAndRestartsFromSold() {
        assertEquals(ShelfAvailability.Wishlist, ShelfAvailability.OnShelf.next())
        assertEquals(ShelfAvailability.Missing, ShelfAvailability.Wishlist.next())
        assertEquals(ShelfAvailability.OnShelf, ShelfAvailability.Missing.next())
        // Sold is outside the three-step cycle, and next() returns it to OnShelf.
        assertEquals(ShelfAvailability.OnShelf, ShelfAvailability.Sold.next())
        assertEquals(ShelfAvailability.Missing, ShelfAvailability.fromApiCode("none"))
        assertEquals(ShelfAvailability.OnShelf, ShelfAvailability.fromApiCode("unknown"))
    }

    @Test
    fun eventGroupsTurnIntoRawTypesAndBackFromSavedNames() {
        assertEquals(emptySet<String>(), EventTypeGroup.rawTypes(EventTypeGroup.all))
        assertEquals(
            setOf("book_added", "book_removed", "follow_added"),
            EventTypeGroup.rawTypes(setOf(EventTypeGroup.Shelf, EventTypeGroup.Follows)),
        )
        assertEquals(EventTypeGroup.all, EventTypeGroup.fromNames(emptySet()))
        // Saved names that match no group are dropped; when none are left, or none were saved, all
        // groups come back.
        assertEquals(EventTypeGroup.all, EventTypeGroup.fromNames(setOf("Gone")))
        assertEquals(setOf(EventTypeGroup.Likes), EventTypeGroup.fromNames(setOf("Likes", "Gone")))
    }

    @Test
    fun filtersCountGroupsAndHeatLevelsFollowTheBestDay() {
        val bounds = 1900..2026
        val filters = BookFilters(genreIds = setOf(1, 2), yearFrom = 1950, yearTo = 2026)
        // With two genre ids and a year range narrowed only at its lower end, the count is 2, and
        // cleared brings it to 0 for the same bounds.
        assertEquals(2, filters.activeCount(bounds))
        assertEquals(0, filters.cleared(bounds).activeCount(bounds))
        val month = CalendarMonth(
            2026, 5, "Май 2026", 130, 3, 43, 90, 2, false,
            listOf(CalendarDay(1, 30, 1), CalendarDay(2, 40, 1), CalendarDay(3, 90, 2)),
        )
        // Day 3 holds the highest value, 90, and gets the top level 4; 30 and 40 give levels 1 and
        // 2, and day 4, absent from the list, gives 0.
        assertEquals(listOf(1, 2, 4, 0), listOf(1, 2, 3, 4).map { month.levelOn(it) })
    }
}
