package com.dratenex.android.model

/** Demo shelf with sample books in every status. */
val mockShelf = listOf(
    Book(
        id = 1, entityTypeId = 1, name = "Пятое время года",
        author = "Нора Кейта Джемисин", pages = 360, readPages = 33,
        status = ShelfStatus.Reading, activity = 0, genre = "Фэнтези",
    ),
    Book(
        id = 2, entityTypeId = 2, name = "Дом Солнц",
        author = "Аластер Рейнольдс", pages = 455, readPages = 30,
        status = ShelfStatus.Reading, activity = 0, genre = "Космическая фантастика",
    ),
    Book(
        id = 3, entityTypeId = 3, name = "Заводная",
        author = "Паоло Бачигалупи", pages = 411, readPages = 98,
        status = ShelfStatus.Reading, activity = 0, genre = "Научная фантастика",
    ),
    Book(
        id = 4, entityTypeId = 4, name = "Молот Люцифера",
        author = "Ларри Нивен", pages = 723, readPages = 0,
        status = ShelfStatus.Want, activity = 0, genre = "Постапокалипсис",
    ),
    Book(
        id = 5, entityTypeId = 5, name = "Год потопа",
        author = "Маргарет Этвуд", pages = 368, readPages = 0,
        status = ShelfStatus.Want, activity = 0, genre = "Научная фантастика",
    ),
    Book(
        id = 6, entityTypeId = 6, name = "Во тьме Эдема",
        author = "Крис Бекетт", pages = 322, readPages = 322,
        status = ShelfStatus.Read, activity = 4, genre = "Научная фантастика",
        isFavorite = true, availability = listOf("electronic"),
        ownership = ShelfAvailability.OnShelf,
    ),
    Book(
        id = 7, entityTypeId = 7, name = "Орикс и Коростель",
        author = "Маргарет Этвуд", pages = 273, readPages = 273,
        status = ShelfStatus.Read, activity = 2, genre = "Научная фантастика",
        isFavorite = true,
        availability = listOf("electronic", "paper"),
        ownership = ShelfAvailability.OnShelf,
    ),
    Book(
        id = 8, entityTypeId = 8, name = "Z – значит Захария",
        author = "Роберт К. О'Брайен", pages = 142, readPages = 142,
        status = ShelfStatus.Read, activity = 4, genre = "Постапокалипсис",
        availability = listOf("paper"),
        ownership = ShelfAvailability.Sold,
    ),
    Book(
        id = 9, entityTypeId = 9, name = "Звездный лед",
        author = "Аластер Рейнольдс", pages = 564, readPages = 564,
        status = ShelfStatus.Read, activity = 0, genre = "Научная фантастика",
        availability = listOf("electronic"), ownership = ShelfAvailability.OnShelf,
    ),
    Book(
        id = 10, entityTypeId = 10, name = "Мальвиль",
        author = "Робер Мерль", pages = 532, readPages = 532,
        status = ShelfStatus.Read, activity = 0, genre = "Постапокалипсис",
        availability = listOf("audio"),
        ownership = ShelfAvailability.Wishlist,
    ),
    Book(
        id = 11, entityTypeId = 11, name = "Трое в лодке (не считая собаки)",
        author = "Джером Клапка Джером", pages = 203, readPages = 203,
        status = ShelfStatus.Read, activity = 0, genre = "Юмористическая проза",
    ),
    Book(
        id = 12, entityTypeId = 12, name = "Слуги правосудия",
        author = "Энн Леки", pages = 331, readPages = 0,
        status = ShelfStatus.Abandoned, activity = 0, genre = "Космическая фантастика",
    ),
)

/** Mock catalog search result. */
val mockCatalog = CatalogSearch(
    total = 4,
    entities = listOf(
        CatalogBook(101, "Год потопа", "Маргарет Этвуд", "Научная фантастика", null, year = 2009, pages = 368, isNew = false),
        CatalogBook(102, "Орикс и Коростель", "Маргарет Этвуд", "Научная фантастика", null, year = 2003, pages = 273, isNew = true),
        CatalogBook(103, "Рассказ Служанки", "Маргарет Этвуд", "Антиутопия", null, year = 1985, pages = 411, isNew = false),
        CatalogBook(104, "Слепой убийца", "Маргарет Этвуд", "Современная проза", null, year = 2000, pages = 637, isNew = false),
    ),
)
