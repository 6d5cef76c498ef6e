#!/usr/bin/env python3
"""Stand-in for the app's REST back end, which can't be had here.

It serves under /api/ each endpoint that ApiShelfRepository calls, and nothing else, on in-memory
state seeded from stubs/data.json: every change is seen by later calls. It binds 127.0.0.1 on the
port given on its command line (0 picks a free one) and prints the base URL it serves on its first
line of output. Two outside services are plain stand-ins: verification mail (the link is printed to
the log, and a GET of it verifies the account) and the LiveLib site (its users and their books come
from the data file; the import's own bookkeeping is done for real).

    python3 stubs/server.py 0 [data.json]
"""
import datetime as dt
import json
import os
import re
import secrets
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

MONTHS = ['Январь', 'Февраль', 'Март', 'Апрель', 'Май', 'Июнь',
          'Июль', 'Август', 'Сентябрь', 'Октябрь', 'Ноябрь', 'Декабрь']
MONTHS_GENITIVE = ['января', 'февраля', 'марта', 'апреля', 'мая', 'июня',
                   'июля', 'августа', 'сентября', 'октября', 'ноября', 'декабря']
WEEKDAYS = ['Понедельник', 'Вторник', 'Среда', 'Четверг', 'Пятница', 'Суббота', 'Воскресенье']
SHELF_STATUSES = ['reading', 'want', 'read', 'on_hold', 'abandoned']
STATUS_LABELS = {'reading': 'Читаю', 'want': 'Хочу прочитать', 'read': 'Прочитано',
                 'on_hold': 'На паузе', 'abandoned': 'Брошена'}
AVAILABILITY = ['on_shelf', 'wishlist', 'none', 'sold']
FORMATS = ['paper', 'electronic', 'audio']
FEEDBACK_TOPICS = ['bug', 'idea', 'book', 'account', 'other']
EVENTS = {
    'review_posted': ('написал(а) рецензию', '✍️'),
    'book_status_changed': ('изменил(а) статус книги', '🔖'),
    'book_added': ('добавил(а) книгу на полку', '📚'),
    'book_removed': ('убрал(а) книгу с полки', '📤'),
    'comment_posted': ('оставил(а) комментарий', '💬'),
    'like_added': ('поставил(а) лапку рецензии', '🐾'),
    'reading_created': ('создал(а) совместное чтение', '👥'),
    'reading_joined': ('присоединился(ась) к чтению', '🤝'),
    'reading_left': ('покинул(а) чтение', '🚪'),
    'follow_added': ('подписался(ась) на читателя', '⭐'),
}
RESEND_INTERVAL = 60
FEEDBACK_INTERVAL = 30
EMAIL = re.compile(r'^[^@\s]+@[^@\s]+\.[^@\s]+$')


class ApiError(Exception):
    def __init__(self, status, body, headers=None):
        super().__init__(status)
        self.status, self.body, self.headers = status, body, headers or {}


def bad(detail, status=400):
    return ApiError(status, {'detail': detail})


def fields(**errors):
    return ApiError(400, {k: [v] for k, v in errors.items()})


def plural(n, one, few, many):
    n = abs(n)
    if n % 100 in range(11, 15):
        return many
    return one if n % 10 == 1 else few if n % 10 in (2, 3, 4) else many


def ago(moment, now):
    seconds = int((now - moment).total_seconds())
    days = (now.date() - moment.date()).days
    if seconds < 60:
        return 'только что'
    if seconds < 3600:
        return f'{seconds // 60} {plural(seconds // 60, "минуту", "минуты", "минут")} назад'
    if days == 0:
        return f'{seconds // 3600} {plural(seconds // 3600, "час", "часа", "часов")} назад'
    if days == 1:
        return 'вчера'
    return f'{days} {plural(days, "день", "дня", "дней")} назад'


def date_label(day):
    return f'{day.day} {MONTHS_GENITIVE[day.month - 1]}'


def day_label(day, today):
    if day == today:
        return 'Сегодня'
    if day == today - dt.timedelta(days=1):
        return 'Вчера'
    return date_label(day)


def parse_date(value):
    try:
        return dt.date.fromisoformat(str(value)[:10])
    except ValueError:
        return None


class State:
    """The whole back end's state; every handler runs under one lock."""

    def __init__(self, seed):
        now = dt.datetime.now().replace(microsecond=0)
        self.today = now.date()

        def at(days):
            return None if days is None else dt.datetime.combine(self.today - dt.timedelta(days=days), dt.time(12))

        self.at = at
        self.lock = threading.RLock()
        self.genres = {g['id']: g for g in seed['genres']}
        self.authors = {a['id']: a for a in seed['authors']}
        self.series = seed['series']
        self.books = {b['id']: dict(b, added=at(b['added_days_ago'])) for b in seed['books']}
        self.users = {}
        for u in seed['users']:
            self.add_user(u, at(u['joined_days_ago']), at(u.get('password_changed_days_ago')))
        self.shelf = {}
        for e in seed['shelf']:
            self.shelf[e['id']] = {
                'id': e['id'], 'user': e['user'], 'book': e['book'], 'status': e['status'],
                'rating': e.get('rating'), 'formats': list(e.get('formats', [])),
                'availability': e.get('availability', 'on_shelf'), 'read': e.get('read', 0), 'own_pages': None,
                'added': at(e.get('added_days_ago')).date(), 'start': self._day(e.get('start_days_ago')),
                'end': self._day(e.get('end_days_ago')), 'available_since': None,
                'sold_since': self._day(e.get('sold_days_ago')),
            }
        self.progress = []
        last = {}
        for p in seed['progress']:
            entry = self.shelf[p['entry']]
            start = p.get('from_page', last.get(p['entry'], 0))
            self.progress.append({'entry': p['entry'], 'user': entry['user'], 'book': entry['book'],
                                  'date': self._day(p['days_ago']), 'from': start, 'to': p['to_page'],
                                  'pages': max(0, p['to_page'] - start)})
            last[p['entry']] = p['to_page']
        self.reviews = {r['id']: dict(r, created=at(r['days_ago']), updated=at(r['days_ago']),
                                      draft=r.get('draft', False), likes=set(r.get('likes', [])))
                        for r in seed['reviews']}
        self.comments = {c['id']: dict(c, parent=c.get('parent'), created=at(c['days_ago'])) for c in seed['comments']}
        self.follows = {(f['follower'], f['followee']): at(f['days_ago']) for f in seed['follows']}
        self.readings = {}
        for r in seed['readings']:
            self.readings[r['pk']] = dict(
                r, start=self._day(r['start_days_ago']), end=self._day(r['end_days_ago']),
                created=at(r['created_days_ago']), participants=list(r['participants']),
                max_participants=r.get('max_participants'))
        self.reading_messages = [dict(m, created=at(m['days_ago'])) for m in seed['reading_messages']]
        self.reading_reviews = {r['id']: dict(r, created=at(r['days_ago'])) for r in seed['reading_reviews']}
        self.threads = {}
        for t in seed['threads']:
            self.threads[t['id']] = {
                'id': t['id'], 'participants': list(t['participants']),
                'messages': [dict(m, created=at(m['days_ago'])) for m in t['messages']],
                'read': {int(k): v for k, v in t['read'].items()},
            }
        self.news = {n['id']: dict(n, created=at(n['days_ago'])) for n in seed['news']}
        self.activity = []
        for a in sorted(seed['activity'], key=lambda a: -a['days_ago']):
            self.event(a['user'], a['type'], book=a.get('book'), title=a.get('title'), moment=at(a['days_ago']))
        self.livelib = seed['livelib']
        self.tokens = {}
        self.feedback = []
        self.counters = {}

    def _day(self, days):
        return None if days is None else self.today - dt.timedelta(days=days)

    def add_user(self, u, joined, password_changed=None):
        """A reader with the defaults of a new account: everything visible, messages allowed."""
        self.users[u['id']] = dict(
            u, joined=joined, password_changed=password_changed,
            visibility={'show_activity': True, 'show_books': True, 'show_statistics': True, **u.get('visibility', {})},
            allow_messages=u.get('allow_messages', True), verify_code=None, verify_sent=0.0,
            livelib=None, feedback_at=0.0)
        return self.users[u['id']]

    def put_on_shelf(self, user_id, book_id, status, availability, formats):
        """A new shelf entry: a read book counts as read through and ended today."""
        pk = self.next_id('shelf', self.shelf)
        self.shelf[pk] = {'id': pk, 'user': user_id, 'book': book_id, 'status': status, 'rating': None,
                          'formats': formats, 'availability': availability, 'own_pages': None,
                          'read': self.books[book_id]['pages'] if status == 'read' else 0, 'added': self.today,
                          'start': self.today if status == 'reading' else None,
                          'end': self.today if status == 'read' else None, 'available_since': None,
                          'sold_since': None}
        self.event(user_id, 'book_added', book=book_id)

    def next_id(self, kind, existing):
        self.counters[kind] = max(self.counters.get(kind, 0), max(existing, default=0)) + 1
        return self.counters[kind]

    def now(self):
        return dt.datetime.now().replace(microsecond=0)

    def event(self, user, kind, book=None, title=None, subtitle=None, moment=None):
        label, emoji = EVENTS[kind]
        if book is not None:
            b = self.books[book]
            title, subtitle = b['title'], subtitle or self.author_name(b)
        self.activity.append({'id': len(self.activity) + 1, 'user': user, 'type': kind, 'label': label,
                              'emoji': emoji, 'title': title or '', 'subtitle': subtitle or '',
                              'book': book, 'moment': moment or self.now()})

    # ── look-ups ──────────────────────────────────────────────────────
    def author_name(self, book):
        a = self.authors[book['author']]
        return f"{a['first_name']} {a['last_name']}"

    def user_named(self, username):
        for u in self.users.values():
            if u['username'].lower() == str(username).lower():
                return u
        raise bad('Читатель не найден', 404)

    def entry_of(self, user_id, book_id):
        return next((e for e in self.shelf.values() if e['user'] == user_id and e['book'] == book_id), None)

    def own_entry(self, me, pk):
        e = self.shelf.get(pk)
        if e is None or e['user'] != me['id']:
            raise bad('Книга не найдена на полке', 404)
        return e

    def pages_of(self, entry):
        return entry['own_pages'] or self.books[entry['book']]['pages']

    def rating_of(self, book_id):
        ratings = [r['rating'] for r in self.reviews.values() if r['book'] == book_id and not r['draft'] and r['rating']]
        return round(sum(ratings) / len(ratings), 2) if ratings else 0.0

    def target(self, me, username, section, message):
        """The reader a request is about: oneself, or another whose section must be open."""
        if not username:
            return me
        user = self.user_named(username)
        if user['id'] != me['id'] and not user['visibility'][section]:
            raise bad(message, 403)
        return user

    # ── representations ───────────────────────────────────────────────
    def brief(self, u):
        return {'id': u['id'], 'username': u['username']}

    def library_book(self, b, me):
        entry = self.entry_of(me['id'], b['id'])
        return {'id': b['id'], 'title': b['title'], 'author': self.author_name(b),
                'genre': self.genres[b['genre']]['name'], 'year': b['year'], 'pages': b['pages'],
                'on_shelf': entry is not None, 'rating': self.rating_of(b['id']),
                'added_days_ago': (self.today - b['added'].date()).days}

    def author_dto(self, a, me):
        books = [b for b in self.books.values() if b['author'] == a['id']]
        return {'pk': a['id'], 'first_name': a['first_name'], 'last_name': a['last_name'],
                'country': a['country'], 'books_count': len(books),
                'on_shelf_count': sum(1 for b in books if self.entry_of(me['id'], b['id'])),
                'description': a['description']}

    def shelf_book(self, e):
        b = self.books[e['book']]
        dto = {'id': e['id'], 'book_id': b['id'], 'title': b['title'], 'description': b['description'],
               'author': self.author_name(b), 'genre': self.genres[b['genre']]['name'],
               'pages': self.pages_of(e), 'read': e['read'], 'status': e['status'],
               'has_review': any(r['user'] == e['user'] and r['book'] == b['id'] and not r['draft']
                                 for r in self.reviews.values()),
               'formats': e['formats'], 'availability': e['availability']}
        if e['rating']:
            dto['rating'] = e['rating']
        return dto

    def review_dto(self, r, me):
        b, u = self.books[r['book']], self.users[r['user']]
        return {'id': r['id'], 'user_id': u['id'], 'username': u['username'],
                'created_label': ago(r['created'], self.now()), 'rating': r['rating'], 'title': r['title'],
                'text': r['text'], 'likes': len(r['likes']), 'liked': me['id'] in r['likes'],
                'comments': sum(1 for c in self.comments.values()
                                if c['target'] == 'library.bookreview' and c['object_id'] == r['id']),
                'book_id': b['id'], 'book_title': b['title'], 'book_author': self.author_name(b),
                'book_genre': self.genres[b['genre']]['name'], 'book_year': b['year'], 'book_pages': b['pages'],
                'books_read': sum(1 for e in self.shelf.values() if e['user'] == u['id'] and e['status'] == 'read'),
                'is_following': (me['id'], u['id']) in self.follows, 'is_mine': u['id'] == me['id']}

    def comment_dto(self, c, me):
        level, parent = 0, c['parent']
        while parent is not None:
            level, parent = level + 1, self.comments[parent]['parent']
        if c['target'] == 'library.bookreview':
            review = self.reviews.get(c['object_id'])
            target_author = review is not None and review['user'] == c['user']
        else:
            target_author = False
        dto = {'id': c['id'], 'level': level, 'text': c['text'], 'created_label': ago(c['created'], self.now()),
               'replies': sum(1 for x in self.comments.values() if x['parent'] == c['id']),
               'can_reply': True, 'is_mine': c['user'] == me['id'], 'is_target_author': target_author,
               'author': self.brief(self.users[c['user']])}
        if c['parent'] is not None:
            dto['parent'] = c['parent']
        return dto

    def percent_of(self, user_id, book_id):
        e = self.entry_of(user_id, book_id)
        if e is None:
            return 0
        return 100 if e['status'] == 'read' else min(100, round(e['read'] * 100 / max(1, self.pages_of(e))))

    def reading_dto(self, r, me):
        b = self.books[r['book']]
        reviews = {x['user']: x for x in self.reading_reviews.values() if x['reading'] == r['pk']}
        participants = []
        for uid in r['participants']:
            u, percent = self.users[uid], self.percent_of(uid, b['id'])
            p = {**self.brief(u), 'is_creator': uid == r['creator'], 'percent': percent, 'finished': percent >= 100}
            if uid in reviews:
                p['rating'], p['review_id'] = reviews[uid]['rating'], reviews[uid]['id']
            participants.append(p)
        full = r['max_participants'] is not None and len(r['participants']) >= r['max_participants']
        mine = me['id'] in r['participants']
        if r['status'] == 'open':
            kind, days = 'before_start', (r['start'] - self.today).days
        else:
            kind, days = 'before_end', (r['end'] - self.today).days
        days = max(0, days)
        dto = {'pk': r['pk'], 'name': r['name'], 'status': r['status'],
               'book': {'id': b['id'], 'title': b['title'], 'author': self.author_name(b),
                        'genre': self.genres[b['genre']]['name'], 'year': b['year'], 'pages': b['pages'],
                        'rating': self.rating_of(b['id'])},
               'creator': self.brief(self.users[r['creator']]), 'pages': r['pages'],
               'start_label': date_label(r['start']), 'end_label': date_label(r['end']),
               'countdown_label': f'{days} {plural(days, "день", "дня", "дней")}', 'countdown_kind': kind,
               'progress': round(sum(p['percent'] for p in participants) / max(1, len(participants))),
               'participant_count': len(participants),
               'participants_preview': [self.brief(self.users[uid]) for uid in r['participants'][:3]],
               'is_participant': mine, 'is_creator': r['creator'] == me['id'],
               'can_join': not mine and not full and r['status'] in ('open', 'in_progress'),
               'messages_count': sum(1 for m in self.reading_messages if m['reading'] == r['pk']),
               'description': r['description'], 'participants': participants,
               'my_percent': self.percent_of(me['id'], b['id'])}
        if r['max_participants'] is not None:
            dto['max_participants'] = r['max_participants']
        entry = self.entry_of(me['id'], b['id'])
        if entry:
            dto['my_user_book_id'] = entry['id']
        if me['id'] in reviews:
            dto['my_review_id'] = reviews[me['id']]['id']
        return dto

    def reading_message_dto(self, m, me):
        u = self.users[m['user']]
        reading = self.readings[m['reading']]
        return {'pk': m['pk'], 'username': u['username'], 'text': m['text'], 'this_user': u['id'] == me['id'],
                'percent': self.percent_of(u['id'], reading['book']), 'time_label': m['created'].strftime('%H:%M'),
                'day_label': day_label(m['created'].date(), self.today), 'created_at': m['created'].isoformat()}

    def reading_review_dto(self, r):
        u = self.users[r['user']]
        return {'id': r['id'], 'title': r['title'], 'text': r['text'], 'rating': r['rating'],
                'created': r['created'].date().isoformat(), 'username': u['username']}

    def chat_user(self, u):
        return {**self.brief(u), 'last_seen_label': 'был(а) недавно'}

    def chat_message(self, m, me):
        return {'id': m['id'], 'body': m['body'], 'author': self.chat_user(self.users[m['author']]),
                'is_mine': m['author'] == me['id'], 'time_label': m['created'].strftime('%H:%M'),
                'day_label': day_label(m['created'].date(), self.today)}

    def unread_in(self, t, me):
        seen = t['read'].get(me['id'], 0)
        return sum(1 for m in t['messages'] if m['author'] != me['id'] and m['id'] > seen)

    def conversation(self, t, me):
        dto = {'id': t['id'], 'participants': [self.chat_user(self.users[uid]) for uid in t['participants']],
               'unread_count': self.unread_in(t, me), 'updated_label': ''}
        if t['messages']:
            last = t['messages'][-1]
            dto['last_message'] = self.chat_message(last, me)
            dto['updated_label'] = day_label(last['created'].date(), self.today)
        return dto

    def news_dto(self, n):
        return {'id': n['id'], 'title': n['title'], 'created_label': day_label(n['created'].date(), self.today),
                'excerpt': n['excerpt'], 'text': n['text'], 'source_name': n['source_name'],
                'source_url': n['source_url']}

    def livelib_dto(self, job):
        if job is None:
            return {'status': 'none'}
        dto = {'status': job['status'], 'livelib_username': job['username'],
               'created_at': job['created'].strftime('%Y-%m-%d %H:%M:%S'), 'total_parsed': job['total'],
               'imported_count': job['imported'], 'to_create': len(job['create']), 'errors_count': job['errors']}
        if job.get('error'):
            dto['error_message'] = job['error']
        return dto


def page(items, req, default_limit):
    limit, offset = req.int('limit', default_limit), req.int('offset', 0)
    chunk = items[offset:offset + limit]
    following = offset + len(chunk)
    return {'count': len(items), 'next': f'?limit={limit}&offset={following}' if following < len(items) else None,
            'results': chunk}


class Request:
    def __init__(self, state, query, body, user):
        self.state, self.query, self.body, self.user = state, query, body, user

    def arg(self, name, default=None):
        values = self.query.get(name)
        return values[0] if values else default

    def args(self, name):
        return self.query.get(name, [])

    def int(self, name, default=None):
        value = self.arg(name)
        if value in (None, ''):
            return default
        try:
            return int(value)
        except ValueError:
            raise bad(f'Параметр {name} должен быть числом')

    def field(self, name, default=None):
        return self.body.get(name, default) if isinstance(self.body, dict) else default


ROUTES = []


def route(method, pattern, auth=True):
    def register(handler):
        ROUTES.append((method, re.compile('^' + pattern.strip('/') + '$'), handler, auth))
        return handler
    return register


def period_of(req):
    start, end = parse_date(req.arg('from_date')), parse_date(req.arg('to_date'))
    if start is None or end is None or start > end:
        raise bad('Неверный период')
    return start, end


def stats_user(s, req):
    return s.target(req.user, req.arg('username'), 'show_statistics', 'Статистика читателя скрыта')


def finished_in(s, user, start, end):
    return [e for e in s.shelf.values()
            if e['user'] == user['id'] and e['status'] == 'read' and e['end'] and start <= e['end'] <= end]


def pages_by_day(s, user, start, end):
    days = {}
    for p in s.progress:
        if p['user'] == user['id'] and start <= p['date'] <= end:
            days[p['date']] = days.get(p['date'], 0) + p['pages']
    return days


def breakdown(s, entries, key):
    counts = {}
    for e in entries:
        k = key(s.books[e['book']])
        counts[k] = counts.get(k, 0) + 1
    return sorted(counts.items(), key=lambda kv: (-kv[1], kv[0]))


# ── Accounts ──────────────────────────────────────────────────────────
def send_verification(s, u):
    u['verify_code'], u['verify_sent'] = secrets.token_urlsafe(12), time.time()
    print(f"verification mail to {u['email']}: {SERVER_BASE}accounts/verify/{u['verify_code']}/", flush=True)


def password_errors(password, confirm):
    errors = {}
    if len(password or '') < 8:
        errors['password'] = 'Пароль должен быть не короче 8 символов'
    if password != confirm:
        errors['password_confirm'] = 'Пароли не совпадают'
    return errors


@route('POST', 'accounts/token', auth=False)
def obtain_token(s, req):
    login, password = str(req.field('username', '')).strip().lower(), req.field('password', '')
    user = next((u for u in s.users.values() if login in (u['email'].lower(), u['username'].lower())), None)
    if user is None or user['password'] != password:
        raise bad('Неверный e-mail или пароль')
    if not user['verified']:
        raise bad('Подтвердите e-mail: мы отправили письмо со ссылкой', 403)
    token = secrets.token_hex(20)
    s.tokens[token] = user['id']
    return {'token': token, 'user': {'id': user['id'], 'username': user['username'], 'email': user['email']}}


@route('POST', 'accounts/token/revoke')
def revoke_token(s, req):
    s.tokens.pop(req.token, None)


@route('GET', 'accounts/me')
def current_user(s, req):
    u = req.user
    dto = {'id': u['id'], 'username': u['username'], 'email': u['email']}
    if u['password_changed']:
        dto['password_changed_at'] = u['password_changed'].strftime('%Y-%m-%d %H:%M:%S')
    return dto


@route('POST', 'accounts/register', auth=False)
def register(s, req):
    username, email = str(req.field('username', '')).strip(), str(req.field('email', '')).strip()
    errors = {}
    if not re.fullmatch(r'[\w.-]{3,30}', username):
        errors['username'] = 'Имя: от 3 до 30 букв, цифр, точек или дефисов'
    elif any(u['username'].lower() == username.lower() for u in s.users.values()):
        errors['username'] = 'Это имя уже занято'
    if not EMAIL.match(email):
        errors['email'] = 'Введите корректный e-mail'
    elif any(u['email'].lower() == email.lower() for u in s.users.values()):
        errors['email'] = 'Этот e-mail уже зарегистрирован'
    errors.update(password_errors(req.field('password', ''), req.field('password_confirm', '')))
    if errors:
        raise fields(**errors)
    uid = s.next_id('user', s.users)
    user = s.add_user({'id': uid, 'username': username, 'email': email, 'password': req.field('password'),
                       'verified': False}, s.now())
    send_verification(s, user)
    return {'email': email}


@route('GET', r'accounts/verify/(?P<code>[\w-]+)', auth=False)
def verify(s, req, code):
    user = next((u for u in s.users.values() if u['verify_code'] == code), None)
    if user is None:
        raise bad('Ссылка недействительна', 404)
    user['verified'], user['verify_code'] = True, None
    return {'detail': 'E-mail подтверждён'}


@route('POST', 'accounts/resend-verification', auth=False)
def resend_verification(s, req):
    email = str(req.field('email', '')).strip().lower()
    user = next((u for u in s.users.values() if u['email'].lower() == email), None)
    if user is None:
        raise bad('Аккаунт с таким e-mail не найден')
    if user['verified']:
        raise bad('E-mail уже подтверждён')
    wait = int(user['verify_sent'] + RESEND_INTERVAL - time.time())
    if wait > 0:
        raise ApiError(429, {'detail': 'Письмо уже отправлено, повторите позже'}, {'Retry-After': str(wait)})
    send_verification(s, user)
    return {'detail': 'Письмо отправлено'}


@route('POST', 'accounts/register-email')
def change_email(s, req):
    email = str(req.field('email', '')).strip()
    if not EMAIL.match(email):
        raise fields(email='Введите корректный e-mail')
    if any(u['email'].lower() == email.lower() and u is not req.user for u in s.users.values()):
        raise fields(email='Этот e-mail уже зарегистрирован')
    req.user['email'] = email


@route('POST', 'accounts/change-password')
def change_password(s, req):
    errors = password_errors(req.field('password', ''), req.field('password_confirm', ''))
    if req.field('old_password') != req.user['password']:
        errors['old_password'] = 'Неверный текущий пароль'
    if errors:
        raise fields(**errors)
    req.user['password'], req.user['password_changed'] = req.field('password'), s.now()


@route('GET', 'accounts/username-available', auth=False)
def username_available(s, req):
    name = str(req.arg('username', '')).strip().lower()
    return {'available': bool(name) and all(u['username'].lower() != name for u in s.users.values())}


# ── Library ───────────────────────────────────────────────────────────
@route('GET', 'library/books/catalog')
def library_books(s, req):
    q = req.arg('q', '').strip().lower()
    genres = {int(g) for g in req.arg('genres', '').split(',') if g.strip().isdigit()}
    year_from, year_to, author = req.int('year_from'), req.int('year_to'), req.int('author')
    hide = req.int('hide_shelf', 0) == 1
    books = [b for b in s.books.values()
             if (not q or q in b['title'].lower() or q in s.author_name(b).lower())
             and (not genres or b['genre'] in genres)
             and (year_from is None or b['year'] >= year_from) and (year_to is None or b['year'] <= year_to)
             and (author is None or b['author'] == author)
             and not (hide and s.entry_of(req.user['id'], b['id']))]
    sort = req.arg('sort', 'new')
    keys = {'new': lambda b: (-b['added'].timestamp(), b['id']),
            'rating': lambda b: (-s.rating_of(b['id']), b['title']),
            'popular': lambda b: (-sum(1 for e in s.shelf.values() if e['book'] == b['id']), b['title']),
            'alpha': lambda b: b['title'].lower()}
    books.sort(key=keys.get(sort, keys['new']))
    return page([s.library_book(b, req.user) for b in books], req, 30)


@route('GET', 'library/books/search')
def search_catalog(s, req):
    q = req.arg('q', '').strip().lower()
    books = sorted((b for b in s.books.values() if q in b['title'].lower() or q in s.author_name(b).lower()),
                   key=lambda b: b['title'].lower())
    found = [{k: v for k, v in s.library_book(b, req.user).items() if k not in ('rating', 'added_days_ago')}
             for b in books]
    return {'count': len(found), 'next': None, 'results': found[:req.int('limit', 30)]}


@route('GET', 'library/authors/catalog')
def authors(s, req):
    letter, q = req.arg('letter', '').strip().lower(), req.arg('q', '').strip().lower()
    found = sorted((a for a in s.authors.values()
                    if (not letter or a['last_name'].lower().startswith(letter))
                    and (not q or q in f"{a['first_name']} {a['last_name']}".lower())),
                   key=lambda a: (a['last_name'], a['first_name']))
    return page([s.author_dto(a, req.user) for a in found], req, 40)


def author_of(s, pk):
    a = s.authors.get(int(pk))
    if a is None:
        raise bad('Автор не найден', 404)
    return a


@route('GET', r'library/authors/(?P<pk>\d+)')
def author(s, req, pk):
    return s.author_dto(author_of(s, pk), req.user)


@route('GET', r'library/authors/(?P<pk>\d+)/series')
def author_series(s, req, pk):
    a = author_of(s, pk)
    return [{'id': x['id'], 'name': x['name'], 'books_count': len(x['books']),
             'books': [s.library_book(s.books[b], req.user) for b in x['books']]}
            for x in s.series if x['author'] == a['id']]


@route('GET', 'library/genres/counts')
def genre_counts(s, req):
    return [{'id': g['id'], 'name': g['name'], 'books': sum(1 for b in s.books.values() if b['genre'] == g['id'])}
            for g in s.genres.values()]


@route('GET', 'library/years')
def book_years(s, req):
    return sorted({b['year'] for b in s.books.values()})


def book_of(s, pk):
    b = s.books.get(int(pk))
    if b is None:
        raise bad('Книга не найдена', 404)
    return b


@route('GET', r'library/books/(?P<pk>\d+)')
def book_detail(s, req, pk):
    b = book_of(s, pk)
    a = s.authors[b['author']]
    published = sorted((r for r in s.reviews.values() if r['book'] == b['id'] and not r['draft']),
                       key=lambda r: r['created'])
    dto = {'stats': {'reviews': len(published), 'shelves': sum(1 for e in s.shelf.values() if e['book'] == b['id']),
                     'readings': sum(1 for r in s.readings.values() if r['book'] == b['id']),
                     'comments': sum(1 for c in s.comments.values()
                                     if c['target'] == 'library.book' and c['object_id'] == b['id'])},
           'description': b['description'], 'rating': s.rating_of(b['id']),
           'authors': [{'pk': a['id'], 'first_name': a['first_name'], 'last_name': a['last_name']}],
           'name': b['title'], 'year': b['year'], 'pages': b['pages'],
           'genres': [{'pk': b['genre'], 'name': s.genres[b['genre']]['name']}], 'images': []}
    if published:
        dto['latest_review'] = s.review_dto(published[-1], req.user)
    return dto


# ── Own shelf ─────────────────────────────────────────────────────────
@route('GET', 'shelf/books/list')
def shelf_books(s, req):
    user = s.target(req.user, req.arg('username'), 'show_books', 'Полка читателя скрыта')
    statuses = set(req.args('status'))
    entries = sorted((e for e in s.shelf.values()
                      if e['user'] == user['id'] and (not statuses or e['status'] in statuses)),
                     key=lambda e: (e['added'], e['id']), reverse=True)
    return page([s.shelf_book(e) for e in entries], req, 100)


@route('POST', 'shelf/books')
def add_to_shelf(s, req):
    book_id = req.field('book')
    if book_id not in s.books:
        raise bad('Книга не найдена')
    if s.entry_of(req.user['id'], book_id):
        raise bad('Книга уже на полке')
    status, availability = req.field('status', 'want'), req.field('availability', 'on_shelf')
    formats = [f for f in req.field('formats', []) if f in FORMATS]
    if status not in SHELF_STATUSES or availability not in AVAILABILITY:
        raise bad('Неизвестный статус книги')
    s.put_on_shelf(req.user['id'], book_id, status, availability, formats)


@route('GET', r'shelf/books/(?P<pk>\d+)')
def shelf_book_detail(s, req, pk):
    e = s.own_entry(req.user, int(pk))
    dto = {'id': e['id'], 'catalog_pages': s.books[e['book']]['pages'], 'pages': s.pages_of(e),
           'availability': e['availability']}
    if e['own_pages']:
        dto['own_pages'] = e['own_pages']
    for key, name in (('added', 'timeline_added'), ('start', 'timeline_start_reading'),
                      ('end', 'timeline_end_reading'), ('available_since', 'available_since'),
                      ('sold_since', 'sold_since')):
        if e[key]:
            dto[name] = e[key].isoformat()
    return dto


@route('PATCH', r'shelf/books/(?P<pk>\d+)')
def update_shelf_book(s, req, pk):
    e = s.own_entry(req.user, int(pk))
    status, rating = req.field('status'), req.field('rating')
    if rating is not None:
        if rating not in range(0, 6):
            raise bad('Оценка от 1 до 5')
        e['rating'] = rating or None
    if status is not None and status != e['status']:
        if status not in SHELF_STATUSES:
            raise bad('Неизвестный статус книги')
        e['status'] = status
        if status == 'reading' and not e['start']:
            e['start'] = s.today
        if status == 'read':
            e['end'], e['read'] = e['end'] or s.today, s.pages_of(e)
        s.event(req.user['id'], 'book_status_changed', book=e['book'], subtitle=STATUS_LABELS[status])


@route('PATCH', r'shelf/books/(?P<pk>\d+)/timeline')
def update_timeline(s, req, pk):
    e = s.own_entry(req.user, int(pk))
    changes = dict(e)
    if 'pages' in req.body:
        pages = req.field('pages')
        if not isinstance(pages, int) or pages <= 0:
            raise fields(pages='Число страниц должно быть больше нуля')
        if pages < e['read']:
            raise fields(pages=f"Уже прочитано {e['read']} страниц")
        changes['own_pages'] = pages
    for name, key in (('added', 'added'), ('start_reading', 'start'), ('end_reading', 'end'),
                      ('available_since', 'available_since'), ('sold_since', 'sold_since')):
        if name in req.body:
            value = req.field(name)
            if value == '':
                changes[key] = None
            elif parse_date(value) is None:
                raise bad('Неверная дата')
            else:
                changes[key] = parse_date(value)
    if 'availability' in req.body:
        if req.field('availability') not in AVAILABILITY:
            raise bad('Неизвестное наличие')
        changes['availability'] = req.field('availability')
    if changes['start'] and changes['end'] and changes['start'] > changes['end']:
        raise bad('Дата окончания раньше даты начала')
    e.update(changes)


@route('DELETE', r'shelf/books/(?P<pk>\d+)')
def delete_shelf_book(s, req, pk):
    e = s.own_entry(req.user, int(pk))
    del s.shelf[e['id']]
    s.progress = [p for p in s.progress if p['entry'] != e['id']]
    s.event(req.user['id'], 'book_removed', book=e['book'])


@route('POST', r'shelf/(?P<pk>\d+)/progress')
def add_progress(s, req, pk):
    e = s.own_entry(req.user, int(pk))
    page_reached, pages = req.field('page'), s.pages_of(e)
    if not isinstance(page_reached, int) or page_reached < 0 or page_reached > pages:
        raise fields(page=f'Страница должна быть от 0 до {pages}')
    s.progress.append({'entry': e['id'], 'user': e['user'], 'book': e['book'], 'date': s.today,
                       'from': e['read'], 'to': page_reached, 'pages': max(0, page_reached - e['read'])})
    e['read'] = page_reached
    if e['status'] == 'want':
        e['status'] = 'reading'
    if e['status'] == 'reading' and not e['start']:
        e['start'] = s.today
    if page_reached == pages and e['status'] != 'read':
        e['status'], e['end'] = 'read', s.today
        s.event(req.user['id'], 'book_status_changed', book=e['book'], subtitle=STATUS_LABELS['read'])


@route('GET', 'shelf/visibility')
def shelf_visibility(s, req):
    return req.user['visibility']


@route('PATCH', 'shelf/visibility')
def update_visibility(s, req):
    # A flag left out of the body means true: the app omits values equal to their defaults.
    req.user['visibility'] = {k: bool(req.field(k, True)) for k in req.user['visibility']}
    return req.user['visibility']


@route('GET', 'shelf/calendar')
def reading_calendar(s, req):
    year, month = req.int('year'), req.int('month')
    if year is None or month not in range(1, 13):
        raise bad('Неверный месяц')
    first = dt.date(year, month, 1)
    following = dt.date(year + month // 12, month % 12 + 1, 1)
    by_day = pages_by_day(s, req.user, first, following - dt.timedelta(days=1))
    days, streak, best_streak = [], 0, 0
    for n in range(1, (following - first).days + 1):
        day = dt.date(year, month, n)
        books = {p['book'] for p in s.progress if p['user'] == req.user['id'] and p['date'] == day}
        days.append({'day': n, 'pages': by_day.get(day, 0), 'books': len(books)})
        streak = streak + 1 if by_day.get(day, 0) > 0 else 0
        best_streak = max(best_streak, streak)
    reading_days = sum(1 for d in days if d['pages'] > 0)
    total = sum(by_day.values())
    return {'year': year, 'month': month, 'month_label': MONTHS[month - 1], 'total_pages': total,
            'reading_days': reading_days, 'average_pages': total // reading_days if reading_days else 0,
            'best_day_pages': max(by_day.values(), default=0), 'longest_streak': best_streak,
            'has_next': following <= s.today, 'days': days}


@route('GET', 'shelf/calendar/day')
def reading_calendar_day(s, req):
    day = parse_date(req.arg('date', ''))
    if day is None:
        raise bad('Неверная дата')
    books = []
    for p in s.progress:
        if p['user'] == req.user['id'] and p['date'] == day:
            b = s.books[p['book']]
            e = s.shelf.get(p['entry'])
            books.append({'shelf_id': p['entry'], 'book_id': b['id'], 'title': b['title'],
                          'author': s.author_name(b), 'from_page': p['from'], 'to_page': p['to'],
                          'pages': p['pages'], 'finished': bool(e and e['end'] == day and e['status'] == 'read')})
    return {'label': date_label(day), 'pages': sum(b['pages'] for b in books),
            'books': books}


# ── Statistics ────────────────────────────────────────────────────────
@route('GET', 'shelf/statistics')
def reading_statistics(s, req):
    user, (start, end) = stats_user(s, req), period_of(req)
    span = (end - start).days + 1
    buckets, cursor = [], start
    while cursor <= end:
        if span <= 31:
            following = cursor + dt.timedelta(days=1)
        elif span <= 183:
            following = cursor + dt.timedelta(days=7)
        else:
            following = dt.date(cursor.year + cursor.month // 12, cursor.month % 12 + 1, 1)
        last = min(end, following - dt.timedelta(days=1))
        buckets.append({'period_date': cursor.isoformat(), 'books': len(finished_in(s, user, cursor, last)),
                        'pages': sum(pages_by_day(s, user, cursor, last).values())})
        cursor = following
    return {'stats': buckets}


@route('GET', 'shelf/genre-statistics')
def genre_statistics(s, req):
    user, (start, end) = stats_user(s, req), period_of(req)
    entries = finished_in(s, user, start, end)
    rows = breakdown(s, entries, lambda b: s.genres[b['genre']]['name'])
    return {'stats': [{'genre': g, 'books': n, 'percentage': round(n * 100 / len(entries), 1)} for g, n in rows],
            'total_books': len(entries)}


@route('GET', 'shelf/pages-weekday-statistics')
def weekday_pages(s, req):
    user, (start, end) = stats_user(s, req), period_of(req)
    pages = [0] * 7
    for day, n in pages_by_day(s, user, start, end).items():
        pages[day.weekday()] += n
    total = sum(pages)
    return {'stats': [{'weekday': WEEKDAYS[i], 'pages': pages[i],
                       'percentage': round(pages[i] * 100 / total, 1) if total else 0.0} for i in range(7)],
            'total_pages': total}


@route('GET', 'shelf/reading-pace-statistics')
def reading_pace(s, req):
    user, (start, end) = stats_user(s, req), period_of(req)
    by_day = pages_by_day(s, user, start - dt.timedelta(days=6), end)
    stats, day = [], start
    while day <= end:
        week = [by_day.get(day - dt.timedelta(days=i), 0) for i in range(7)]
        stats.append({'date': day.isoformat(), 'pages': by_day.get(day, 0), 'rolling_average': round(sum(week) / 7, 2)})
        day += dt.timedelta(days=1)
    return {'stats': stats}


@route('GET', 'shelf/author-country-statistics')
def country_statistics(s, req):
    user, (start, end) = stats_user(s, req), period_of(req)
    entries = finished_in(s, user, start, end)
    rows = breakdown(s, entries, lambda b: s.authors[b['author']]['country'])
    return {'stats': [{'country': c, 'books': n} for c, n in rows], 'total_books': len(entries)}


@route('GET', 'shelf/author-gender-statistics')
def gender_statistics(s, req):
    user, (start, end) = stats_user(s, req), period_of(req)
    entries = finished_in(s, user, start, end)
    rows = breakdown(s, entries, lambda b: s.authors[b['author']].get('gender', 'Неизвестно'))
    return {'stats': [{'gender': g, 'books': n} for g, n in rows], 'total_books': len(entries)}


@route('GET', 'shelf/shelf-composition-statistics')
def shelf_composition(s, req):
    user = stats_user(s, req)
    entries = [e for e in s.shelf.values() if e['user'] == user['id']]
    return {'statuses': {k: sum(1 for e in entries if e['status'] == k) for k in SHELF_STATUSES},
            'formats': {k: sum(1 for e in entries if k in e['formats']) for k in FORMATS},
            'availability': {k: sum(1 for e in entries if e['availability'] == k) for k in AVAILABILITY}}


# ── Profile, feed, follows ────────────────────────────────────────────
@route('GET', 'shelf/profile')
def reader_profile(s, req):
    me = req.user
    if req.arg('username'):
        user = s.user_named(req.arg('username'))
    elif req.int('user_id'):
        user = s.users.get(req.int('user_id'))
        if user is None:
            raise bad('Читатель не найден', 404)
    else:
        user = me
    is_me = user['id'] == me['id']
    entries = [e for e in s.shelf.values() if e['user'] == user['id']]
    v = user['visibility']
    return {'id': user['id'], 'username': user['username'],
            'joined_label': f"{MONTHS_GENITIVE[user['joined'].month - 1]} {user['joined'].year}",
            'joined_on': user['joined'].date().isoformat(), 'is_me': is_me,
            'is_following': (me['id'], user['id']) in s.follows, 'follows_me': (user['id'], me['id']) in s.follows,
            'can_follow': not is_me, 'can_message': not is_me and user['allow_messages'],
            'followers_count': sum(1 for f in s.follows if f[1] == user['id']),
            'following_count': sum(1 for f in s.follows if f[0] == user['id']),
            'reviews_count': sum(1 for r in s.reviews.values() if r['user'] == user['id'] and not r['draft']),
            'shelf_counts': {k: sum(1 for e in entries if e['status'] == k) for k in SHELF_STATUSES},
            'sections': {'books': is_me or v['show_books'], 'statistics': is_me or v['show_statistics'],
                         'activity': is_me or v['show_activity'], 'reviews': True}}


@route('GET', 'shelf/activity')
def activity(s, req):
    me, scope, types = req.user, req.arg('scope', 'all'), set(req.args('types'))
    if scope == 'user':
        user = s.target(me, req.arg('username'), 'show_activity', 'Активность читателя скрыта')
        authors = {user['id']}
    elif scope == 'mine':
        authors = {me['id']}
    elif scope == 'following':
        authors = {f[1] for f in s.follows if f[0] == me['id']}
    else:
        authors = {u['id'] for u in s.users.values() if u['visibility']['show_activity'] or u['id'] == me['id']}
    events = [a for a in reversed(s.activity) if a['user'] in authors and (not types or a['type'] in types)]
    now = s.now()
    return page([{'id': a['id'], 'type': a['type'], 'label': a['label'], 'emoji': a['emoji'], 'title': a['title'],
                  'subtitle': a['subtitle'], 'occurred_ago': ago(a['moment'], now),
                  'target_url': f"/library/books/{a['book']}" if a['book'] else '',
                  'user': s.brief(s.users[a['user']])} for a in events], req, 20)


@route('GET', 'shelf/follow/status')
def follow_status(s, req):
    uid = req.int('user_id', req.user['id'])
    return {'followers_count': sum(1 for f in s.follows if f[1] == uid),
            'following_count': sum(1 for f in s.follows if f[0] == uid)}


@route('POST', 'shelf/follow')
def toggle_follow(s, req):
    uid = req.field('user_id')
    if uid not in s.users or uid == req.user['id']:
        raise bad('Нельзя подписаться на этого читателя')
    key = (req.user['id'], uid)
    if key in s.follows:
        del s.follows[key]
        return {'status': 'unfollowed'}
    s.follows[key] = s.now()
    s.event(req.user['id'], 'follow_added', title=s.users[uid]['username'])
    return {'status': 'followed'}


def follow_list(s, req, followers):
    user = s.user_named(req.arg('username')) if req.arg('username') else req.user
    q, now = req.arg('q', '').strip().lower(), s.now()
    pairs = sorted(((f, since) for f, since in s.follows.items() if f[1 if followers else 0] == user['id']),
                   key=lambda pair: pair[1], reverse=True)
    people = []
    for f, since in pairs:
        other = s.users[f[0] if followers else f[1]]
        if q and q not in other['username'].lower():
            continue
        people.append({**s.brief(other), 'is_following': (req.user['id'], other['id']) in s.follows,
                       'follows_me': (other['id'], req.user['id']) in s.follows, 'followed_label': ago(since, now)})
    return page(people, req, 40)


@route('GET', 'shelf/follow/followers')
def followers(s, req):
    return follow_list(s, req, True)


@route('GET', 'shelf/follow/following')
def following(s, req):
    return follow_list(s, req, False)


# ── Comments and likes ────────────────────────────────────────────────
def check_target(s, target, object_id):
    known = {'library.book': s.books, 'library.bookreview': s.reviews}
    if target not in known or object_id not in known[target]:
        raise bad('Объект комментария не найден', 404)


@route('GET', 'comments')
def comments(s, req):
    target, object_id = req.arg('target', ''), req.int('object_id')
    check_target(s, target, object_id)
    mine = [c for c in s.comments.values() if c['target'] == target and c['object_id'] == object_id]
    threads = sorted((c for c in mine if c['parent'] is None), key=lambda c: (c['created'], c['id']))
    limit, offset = req.int('limit', 20), req.int('offset', 0)
    results = []

    def walk(c):
        results.append(s.comment_dto(c, req.user))
        for reply in sorted((x for x in mine if x['parent'] == c['id']), key=lambda x: (x['created'], x['id'])):
            walk(reply)

    for c in threads[offset:offset + limit]:
        walk(c)
    more = offset + limit < len(threads)
    return {'count': len(results), 'total': len(mine),
            'next': f'?limit={limit}&offset={offset + limit}' if more else None, 'results': results}


@route('POST', 'comments/create')
def post_comment(s, req):
    target, object_id = req.field('target', ''), req.field('object_id')
    check_target(s, target, object_id)
    text, parent = str(req.field('text', '')).strip(), req.field('parent')
    if not text:
        raise bad('Комментарий не может быть пустым')
    if parent is not None and (parent not in s.comments or s.comments[parent]['object_id'] != object_id):
        raise bad('Комментарий, на который вы отвечаете, не найден')
    pk = s.next_id('comment', s.comments)
    s.comments[pk] = {'id': pk, 'target': target, 'object_id': object_id, 'user': req.user['id'], 'text': text,
                      'parent': parent, 'created': s.now()}
    book = object_id if target == 'library.book' else s.reviews[object_id]['book']
    s.event(req.user['id'], 'comment_posted', book=book)
    return s.comment_dto(s.comments[pk], req.user)


@route('POST', 'likes/toggle')
def toggle_like(s, req):
    review = s.reviews.get(req.field('object_id'))
    if review is None or (req.field('app_label'), req.field('model')) != ('library', 'bookreview'):
        raise bad('Рецензия не найдена', 404)
    if req.user['id'] in review['likes']:
        review['likes'].discard(req.user['id'])
    else:
        review['likes'].add(req.user['id'])
        s.event(req.user['id'], 'like_added', book=review['book'])
    return {'liked': req.user['id'] in review['likes'], 'likes_count': len(review['likes'])}


# ── Reviews ───────────────────────────────────────────────────────────
@route('GET', 'library/reviews')
def reviews(s, req):
    if req.int('mine') == 1:
        authors = {req.user['id']}
    elif req.arg('username'):
        authors = {s.user_named(req.arg('username'))['id']}
    else:
        authors = set(s.users)
    found = sorted((r for r in s.reviews.values() if r['user'] in authors and not r['draft']),
                   key=lambda r: (r['created'], r['id']), reverse=True)
    return page([s.review_dto(r, req.user) for r in found], req, 20)


@route('GET', 'library/reviews/drafts')
def review_drafts(s, req):
    drafts = sorted((r for r in s.reviews.values() if r['user'] == req.user['id'] and r['draft']),
                    key=lambda r: r['updated'], reverse=True)
    results = []
    for r in drafts:
        b = s.books[r['book']]
        results.append({'id': r['id'], 'book_id': b['id'], 'book_title': b['title'], 'book_author': s.author_name(b),
                        'book_genre': s.genres[b['genre']]['name'], 'book_year': b['year'], 'book_pages': b['pages'],
                        'title': r['title'], 'text': r['text'], 'rating': r['rating'],
                        'updated_label': ago(r['updated'], s.now())})
    return page(results, req, 20)


@route('GET', r'library/reviews/(?P<pk>\d+)')
def review_detail(s, req, pk):
    r = s.reviews.get(int(pk))
    if r is None or (r['draft'] and r['user'] != req.user['id']):
        raise bad('Рецензия не найдена', 404)
    return s.review_dto(r, req.user)


def my_review_of(s, user, book_id):
    return next((r for r in s.reviews.values() if r['user'] == user['id'] and r['book'] == book_id), None)


@route('GET', r'library/books/(?P<pk>\d+)/review')
def my_review(s, req, pk):
    r = my_review_of(s, req.user, book_of(s, pk)['id'])
    if r is None:
        return {'exists': False}
    return {'title': r['title'], 'text': r['text'], 'rating': r['rating'], 'is_draft': r['draft'], 'exists': True}


@route('PUT', r'library/books/(?P<pk>\d+)/review')
def save_review(s, req, pk):
    book = book_of(s, pk)
    title, text = str(req.field('title', '')).strip(), str(req.field('text', '')).strip()
    rating, draft = req.field('rating', 0), bool(req.field('draft', False))
    if rating not in range(0, 6):
        raise bad('Оценка от 1 до 5')
    if not draft and not text:
        raise bad('Напишите текст рецензии')
    r = my_review_of(s, req.user, book['id'])
    if r is None:
        pk = s.next_id('review', s.reviews)
        r = s.reviews[pk] = {'id': pk, 'user': req.user['id'], 'book': book['id'], 'likes': set(),
                             'created': s.now(), 'draft': True}
    was_draft = r['draft']
    r.update(title=title, text=text, rating=rating, draft=draft, updated=s.now())
    if was_draft and not draft:
        r['created'] = s.now()
        s.event(req.user['id'], 'review_posted', book=book['id'])


@route('GET', r'readings/reviews/(?P<pk>\d+)')
def reading_review(s, req, pk):
    r = s.reading_reviews.get(int(pk))
    if r is None:
        raise bad('Рецензия не найдена', 404)
    return s.reading_review_dto(r)


@route('PATCH', r'readings/(?P<pk>\d+)/reviews')
def save_reading_review(s, req, pk):
    reading = reading_of(s, pk)
    if req.user['id'] not in reading['participants']:
        raise bad('Рецензию оставляют участники чтения')
    rating = req.field('rating', 0)
    if rating not in range(0, 6):
        raise bad('Оценка от 1 до 5')
    r = next((x for x in s.reading_reviews.values()
              if x['reading'] == reading['pk'] and x['user'] == req.user['id']), None)
    if r is None:
        rid = s.next_id('reading_review', s.reading_reviews)
        r = s.reading_reviews[rid] = {'id': rid, 'reading': reading['pk'], 'user': req.user['id'], 'created': s.now()}
    r.update(title=str(req.field('title', '')), text=str(req.field('text', '')), rating=rating)
    return s.reading_review_dto(r)


# ── Readings ──────────────────────────────────────────────────────────
def reading_of(s, pk):
    r = s.readings.get(int(pk))
    if r is None:
        raise bad('Чтение не найдено', 404)
    return r


@route('GET', 'readings')
def readings(s, req):
    me, kind = req.user['id'], req.arg('filter', 'all')
    chosen = {'open': lambda r: r['status'] == 'open',
              'participating': lambda r: me in r['participants'],
              'active': lambda r: me in r['participants'] and r['status'] in ('open', 'in_progress')}.get(kind)
    found = [r for r in s.readings.values() if chosen is None or chosen(r)]
    ordering = req.arg('ordering', '-created_at')
    if ordering == 'start_date':
        found.sort(key=lambda r: (r['start'], r['pk']))
    elif ordering == 'end_date':
        found.sort(key=lambda r: (r['end'], r['pk']))
    else:
        found.sort(key=lambda r: (r['created'], r['pk']), reverse=True)
    return page([s.reading_dto(r, req.user) for r in found], req, 20)


@route('GET', r'readings/(?P<pk>\d+)')
def reading(s, req, pk):
    return s.reading_dto(reading_of(s, pk), req.user)


@route('POST', 'readings')
def create_reading(s, req):
    errors = {}
    name = str(req.field('name', '')).strip()
    book, pages, cap = req.field('book'), req.field('pages', 0), req.field('max_participants')
    start, end = parse_date(req.field('start_date', '')), parse_date(req.field('end_date', ''))
    if len(name) > 100:
        errors['name'] = 'Название не длиннее 100 символов'
    if book not in s.books:
        errors['non_field_errors'] = 'Выберите книгу'
    if not isinstance(pages, int) or pages <= 0:
        errors['pages'] = 'Число страниц должно быть больше нуля'
    if cap is not None and (not isinstance(cap, int) or cap < 2):
        errors['max_participants'] = 'Участников должно быть не меньше двух'
    if start is None or end is None or start > end:
        errors['dates'] = 'Дата окончания должна быть позже даты начала'
    elif end < s.today:
        errors['dates'] = 'Чтение не может закончиться в прошлом'
    if errors:
        raise fields(**errors)
    pk = s.next_id('reading', s.readings)
    s.readings[pk] = {'pk': pk, 'name': name, 'description': str(req.field('description', '')), 'book': book,
                      'creator': req.user['id'], 'pages': pages, 'start': start, 'end': end,
                      'status': 'in_progress' if start <= s.today else 'open', 'max_participants': cap,
                      'participants': [req.user['id']], 'created': s.now()}
    s.event(req.user['id'], 'reading_created', book=book)
    return s.reading_dto(s.readings[pk], req.user)


@route('POST', r'readings/(?P<pk>\d+)/participants')
def join_reading(s, req, pk):
    r = reading_of(s, pk)
    if req.user['id'] in r['participants']:
        raise bad('Вы уже участвуете в этом чтении')
    if r['status'] not in ('open', 'in_progress'):
        raise bad('Чтение закрыто', 403)
    if r['max_participants'] is not None and len(r['participants']) >= r['max_participants']:
        raise bad('Все места в чтении заняты', 403)
    r['participants'].append(req.user['id'])
    s.event(req.user['id'], 'reading_joined', book=r['book'])


@route('DELETE', r'readings/(?P<pk>\d+)/participants/self')
def leave_reading(s, req, pk):
    r = reading_of(s, pk)
    if req.user['id'] == r['creator']:
        raise bad('Создатель не может покинуть чтение')
    if req.user['id'] not in r['participants']:
        raise bad('Вы не участвуете в этом чтении')
    r['participants'].remove(req.user['id'])
    s.event(req.user['id'], 'reading_left', book=r['book'])


@route('PATCH', r'readings/(?P<pk>\d+)')
def patch_reading_status(s, req, pk):
    r = reading_of(s, pk)
    status = req.field('status')
    if r['creator'] != req.user['id']:
        raise bad('Статус меняет только создатель чтения', 403)
    allowed = {'open': {'in_progress', 'cancelled'}, 'in_progress': {'finished', 'cancelled'}}
    if status not in allowed.get(r['status'], set()):
        raise bad('Такой переход статуса невозможен')
    if status == 'in_progress' and s.today < r['start'] and not req.field('start_early'):
        raise bad('Чтение ещё не началось: подтвердите ранний старт')
    if status == 'finished' and s.today < r['end'] and not req.field('finish_early'):
        raise bad('Чтение ещё идёт: подтвердите досрочное завершение')
    r['status'] = status
    return {'status': status}


@route('GET', r'readings/(?P<pk>\d+)/messages')
def reading_messages(s, req, pk):
    r = reading_of(s, pk)
    # The cursor is the oldest message the app holds: its pk, or its created_at.
    before = req.arg('before')

    def older(m):
        if not before:
            return True
        return m['pk'] < int(before) if before.isdigit() else m['created'].isoformat() < before

    found = sorted((m for m in s.reading_messages if m['reading'] == r['pk'] and older(m)),
                   key=lambda m: m['pk'], reverse=True)
    chunk = found[:30]
    return {'count': len(found), 'next': f"?before={chunk[-1]['pk']}" if len(found) > len(chunk) else None,
            'results': [s.reading_message_dto(m, req.user) for m in chunk]}


@route('POST', r'readings/(?P<pk>\d+)/messages')
def post_reading_message(s, req, pk):
    r = reading_of(s, pk)
    text = str(req.field('text', '')).strip()
    if req.user['id'] not in r['participants']:
        raise bad('Писать в чат могут только участники')
    if not text:
        raise bad('Сообщение не может быть пустым')
    m = {'pk': max((x['pk'] for x in s.reading_messages), default=0) + 1, 'reading': r['pk'],
         'user': req.user['id'], 'text': text, 'created': s.now()}
    s.reading_messages.append(m)
    return s.reading_message_dto(m, req.user)


# ── Messaging ─────────────────────────────────────────────────────────
def thread_of(s, req, pk):
    t = s.threads.get(int(pk))
    if t is None or req.user['id'] not in t['participants']:
        raise bad('Диалог не найден', 404)
    return t


def counterpart(s, t, me):
    return s.users[next(uid for uid in t['participants'] if uid != me['id'])]


@route('GET', 'messaging/threads')
def conversations(s, req):
    mine = [t for t in s.threads.values() if req.user['id'] in t['participants']]
    mine.sort(key=lambda t: t['messages'][-1]['created'] if t['messages'] else dt.datetime.min, reverse=True)
    return [s.conversation(t, req.user) for t in mine]


@route('POST', 'messaging/threads/ensure')
def ensure_conversation(s, req):
    other = s.users.get(req.field('recipient_id'))
    if other is None or other['id'] == req.user['id']:
        raise bad('Получатель не найден')
    existing = next((t for t in s.threads.values() if set(t['participants']) == {req.user['id'], other['id']}), None)
    if existing:
        return s.conversation(existing, req.user)
    if not other['allow_messages']:
        raise bad(f"{other['username']} не принимает личные сообщения")
    pk = s.next_id('thread', s.threads)
    s.threads[pk] = {'id': pk, 'participants': [req.user['id'], other['id']], 'messages': [], 'read': {}}
    return s.conversation(s.threads[pk], req.user)


@route('GET', r'messaging/threads/(?P<pk>\d+)/messages')
def chat_messages(s, req, pk):
    t = thread_of(s, req, pk)
    return page([s.chat_message(m, req.user) for m in t['messages']], req, 30)


@route('POST', r'messaging/threads/(?P<pk>\d+)/messages')
def post_chat_message(s, req, pk):
    t = thread_of(s, req, pk)
    body = str(req.field('body', '')).strip()
    other = counterpart(s, t, req.user)
    if not other['allow_messages']:
        raise bad(f"{other['username']} не принимает личные сообщения")
    if not body:
        raise bad('Сообщение не может быть пустым')
    mid = max((m['id'] for th in s.threads.values() for m in th['messages']), default=0) + 1
    m = {'id': mid, 'author': req.user['id'], 'body': body, 'created': s.now()}
    t['messages'].append(m)
    t['read'][req.user['id']] = mid
    return s.chat_message(m, req.user)


@route('POST', r'messaging/threads/(?P<pk>\d+)/read')
def mark_read(s, req, pk):
    t = thread_of(s, req, pk)
    t['read'][req.user['id']] = max((m['id'] for m in t['messages']), default=0)


@route('GET', 'messaging/unread')
def unread(s, req):
    return {'unread': sum(s.unread_in(t, req.user) for t in s.threads.values() if req.user['id'] in t['participants'])}


@route('GET', 'messaging/recipients')
def recipients(s, req):
    q = req.arg('q', '').strip().lower()
    return [s.chat_user(u) for u in sorted(s.users.values(), key=lambda u: u['username'])
            if u['id'] != req.user['id'] and u['verified'] and q in u['username'].lower()]


@route('GET', 'messaging/settings')
def messaging_settings(s, req):
    return {'allow_messages': req.user['allow_messages']}


@route('PATCH', 'messaging/settings')
def update_messaging_settings(s, req):
    req.user['allow_messages'] = bool(req.field('allow_messages', True))
    return {'allow_messages': req.user['allow_messages']}


# ── LiveLib import, feedback, news ────────────────────────────────────
@route('POST', 'shelf/livelib/start')
def start_livelib(s, req):
    name = str(req.field('livelib_username', '')).strip()
    if not name:
        raise fields(livelib_username='Укажите имя пользователя LiveLib')
    if name not in s.livelib:
        raise fields(livelib_username='Пользователь LiveLib не найден')
    job = req.user['livelib']
    if job and job['status'] in ('parsing', 'ready', 'importing'):
        raise fields(livelib_username='Импорт уже идёт')
    req.user['livelib'] = {'status': 'parsing', 'username': name, 'created': s.now(), 'total': 0,
                           'imported': 0, 'create': [], 'errors': 0}
    return s.livelib_dto(req.user['livelib'])


@route('GET', 'shelf/livelib/status')
def livelib_status(s, req):
    job = req.user['livelib']
    if job and job['status'] == 'parsing':
        # Reading the remote shelf: each of its books is matched against the catalog by title.
        remote = s.livelib[job['username']]
        titles = {b['title'].lower(): b for b in s.books.values()}
        matched = [(titles[x['title'].lower()], x['status']) for x in remote if x['title'].lower() in titles]
        job.update(status='ready', total=len(remote), errors=len(remote) - len(matched),
                   create=[(b['id'], st) for b, st in matched if not s.entry_of(req.user['id'], b['id'])])
    return s.livelib_dto(job)


@route('POST', 'shelf/livelib/confirm')
def confirm_livelib(s, req):
    job = req.user['livelib']
    if not job or job['status'] != 'ready':
        raise bad('Нет импорта, готового к подтверждению')
    for book_id, status in job['create']:
        if s.entry_of(req.user['id'], book_id):
            continue
        s.put_on_shelf(req.user['id'], book_id, status, 'none', [])
        job['imported'] += 1
    job['status'] = 'done'
    return s.livelib_dto(job)


@route('POST', 'feedback')
def send_feedback(s, req):
    topic, message = req.field('topic'), str(req.field('message', '')).strip()
    if time.time() - req.user['feedback_at'] < FEEDBACK_INTERVAL:
        raise bad('Слишком часто: подождите немного перед следующим сообщением', 429)
    if topic not in FEEDBACK_TOPICS:
        raise bad('Выберите тему')
    if len(message) < 5:
        raise bad('Опишите подробнее: не меньше 5 символов')
    req.user['feedback_at'] = time.time()
    s.feedback.append({'user': req.user['id'], 'topic': topic, 'message': message,
                       'device_info': req.field('device_info', ''), 'source': req.field('source', '')})
    return {'id': len(s.feedback), 'subject': topic, 'message': message}


@route('GET', 'news')
def news(s, req):
    found = sorted(s.news.values(), key=lambda n: n['created'], reverse=True)
    return page([s.news_dto(n) for n in found], req, 20)


@route('GET', r'news/(?P<pk>\d+)')
def news_detail(s, req, pk):
    n = s.news.get(int(pk))
    if n is None:
        raise bad('Новость не найдена', 404)
    return s.news_dto(n)


# ── HTTP ──────────────────────────────────────────────────────────────
class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'
    state = None

    def log_message(self, format, *args):
        pass

    def handle_any(self):
        # Bytes outside ASCII reach http.server as Latin-1; clients that don't percent-encode send UTF-8.
        parts = urlsplit(self.path.encode('latin-1').decode('utf-8', 'replace'))
        length = int(self.headers.get('Content-Length') or 0)
        raw = self.rfile.read(length) if length else b''
        status, body, headers = 200, None, {}
        try:
            if not parts.path.startswith('/api/'):
                raise bad('Не найдено', 404)
            path = parts.path[len('/api/'):].strip('/')
            try:
                payload = json.loads(raw) if raw.strip() else {}
            except ValueError:
                raise bad('Тело запроса не JSON')
            for method, pattern, handler, auth in ROUTES:
                match = pattern.match(path)
                if match and method == self.command:
                    break
            else:
                raise bad('Не найдено', 404)
            with self.state.lock:
                token = re.sub(r'^(Bearer|Token)\s+', '', self.headers.get('Authorization', '')).strip()
                user = self.state.users.get(self.state.tokens.get(token))
                if auth and user is None:
                    raise ApiError(401, {'detail': 'Требуется вход'})
                req = Request(self.state, parse_qs(parts.query), payload, user)
                req.token = token
                body = handler(self.state, req, **match.groupdict())
            if body is None:
                status = 204
        except ApiError as e:
            status, body, headers = e.status, e.body, e.headers
        data = b'' if status == 204 else json.dumps(body, ensure_ascii=False).encode()
        self.send_response(status)
        for k, v in headers.items():
            self.send_header(k, v)
        if status != 204:
            self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    do_GET = do_POST = do_PUT = do_PATCH = do_DELETE = handle_any


SERVER_BASE = ''


def main():
    global SERVER_BASE
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 0
    data = sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data.json')
    with open(data, encoding='utf-8') as f:
        Handler.state = State(json.load(f))
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    SERVER_BASE = f'http://127.0.0.1:{server.server_address[1]}/api/'
    print(SERVER_BASE, flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
