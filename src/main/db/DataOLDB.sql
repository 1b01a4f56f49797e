-- Bundled database for DataOLDB.db (copied from assets by DatabaseHelper).
-- Build: python3 -c "import sqlite3,sys; c=sqlite3.connect(sys.argv[2]); c.executescript(open(sys.argv[1]).read()); c.commit()" src/main/db/DataOLDB.sql OUT.db
--
-- Type ids come from the hard-coded spinners: 1 BEST OF, 2 TRENDING, 3 LATEST.
-- Genre id 0 ("All") makes the DAOs skip filtering; ids 1-4 filter through the link tables.
-- Album N is by artist N; the album screen reads TrackAlbumTable and the artist screen
-- TrackArtistTable (see the comment above TrackAlbumTable).

PRAGMA user_version = 1;

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES('en_US');

-- GenreQuery
CREATE TABLE GenresTable (
    id          INTEGER PRIMARY KEY,
    name        TEXT,
    image       TEXT,
    description TEXT
);
INSERT INTO GenresTable VALUES
 (0, 'All',        'http://localhost/img/genre0.jpg', 'Every track'),
 (1, 'Pop',        'http://localhost/img/genre1.jpg', 'Bright, catchy songs'),
 (2, 'Rock',       'http://localhost/img/genre2.jpg', 'Guitars and drums'),
 (3, 'Jazz',       'http://localhost/img/genre3.jpg', 'Easy evening tunes'),
 (4, 'Electronic', 'http://localhost/img/genre4.jpg', 'Synths and beats');

-- AlbumQuery (year is read with getString)
CREATE TABLE AlbumTable (
    id         INTEGER PRIMARY KEY,
    name       TEXT,
    image      TEXT,
    artistName TEXT,
    year       TEXT,
    genresId   INTEGER,
    typeId     INTEGER,
    link       TEXT
);
INSERT INTO AlbumTable VALUES
 (1, 'Morning Light',  'http://localhost/img/album1.jpg', 'Blue Harbor',       '2019', 1, 1, 'http://localhost/album/1'),
 (2, 'Paper Streets',  'http://localhost/img/album2.jpg', 'Copper Lanterns',   '2018', 2, 1, 'http://localhost/album/2'),
 (3, 'Late Tram Home', 'http://localhost/img/album3.jpg', 'The Quiet Orchard', '2020', 3, 1, 'http://localhost/album/3'),
 (4, 'Signal Garden',  'http://localhost/img/album4.jpg', 'Neon Fieldwork',    '2021', 4, 2, 'http://localhost/album/4'),
 (5, 'Open Windows',   'http://localhost/img/album5.jpg', 'Maple and Tide',    '2022', 1, 3, 'http://localhost/album/5');

CREATE TABLE AlbumTypeTable (albumId INTEGER, typeId INTEGER, PRIMARY KEY (albumId, typeId));
INSERT INTO AlbumTypeTable VALUES (1,1),(1,2),(2,1),(2,3),(3,1),(3,2),(4,2),(4,3),(5,3);

CREATE TABLE AlbumGenresTable (albumId INTEGER, genresId INTEGER, PRIMARY KEY (albumId, genresId));
INSERT INTO AlbumGenresTable VALUES (1,1),(1,4),(2,2),(2,1),(3,3),(4,4),(4,2),(5,1),(5,3);

-- ArtistQuery
CREATE TABLE ArtistTable (
    id          INTEGER PRIMARY KEY,
    name        TEXT,
    image       TEXT,
    country     TEXT,
    genresId    INTEGER,
    link        TEXT,
    typeId      INTEGER,
    description TEXT
);
INSERT INTO ArtistTable VALUES
 (1, 'Blue Harbor',       'http://localhost/img/artist1.jpg', 'Canada',      1, 'http://localhost/artist/1', 1, 'Seaside pop duo'),
 (2, 'Copper Lanterns',   'http://localhost/img/artist2.jpg', 'Ireland',     2, 'http://localhost/artist/2', 1, 'Four-piece rock band'),
 (3, 'The Quiet Orchard', 'http://localhost/img/artist3.jpg', 'France',      3, 'http://localhost/artist/3', 1, 'Small jazz trio'),
 (4, 'Neon Fieldwork',    'http://localhost/img/artist4.jpg', 'Japan',       4, 'http://localhost/artist/4', 2, 'Electronic solo project'),
 (5, 'Maple and Tide',    'http://localhost/img/artist5.jpg', 'New Zealand', 1, 'http://localhost/artist/5', 3, 'Folk-pop singer');

CREATE TABLE ArtistTypeTable (artistId INTEGER, typeId INTEGER, PRIMARY KEY (artistId, typeId));
INSERT INTO ArtistTypeTable VALUES (1,1),(1,2),(2,1),(2,3),(3,1),(3,2),(4,2),(4,3),(5,3);

CREATE TABLE ArtistGenresTable (artistId INTEGER, genresId INTEGER, PRIMARY KEY (artistId, genresId));
INSERT INTO ArtistGenresTable VALUES (1,1),(1,4),(2,2),(2,1),(3,3),(4,4),(4,2),(5,1),(5,3);

-- TrackDao. Column order follows insertTrack. "id" holds the rank (not unique);
-- lookups key on trackId. favorite/history/status start at 0, path empty.
CREATE TABLE TrackTable (
    id          INTEGER,
    name        TEXT,
    image       TEXT,
    description TEXT,
    genresId    INTEGER,
    playlistId  INTEGER,
    author      TEXT,
    trackId     INTEGER UNIQUE,
    urlMp3      TEXT,
    type        INTEGER,
    albumId     INTEGER,
    artistId    INTEGER,
    favorite    INTEGER DEFAULT 0,
    history     INTEGER DEFAULT 0,
    path        TEXT DEFAULT '',
    status      INTEGER DEFAULT 0
);
INSERT INTO TrackTable VALUES
 ( 1, 'Morning Light',  'http://localhost/img/album1.jpg', 'Morning Light',  1, 0, 'Blue Harbor',       900001, 'http://localhost/audio/1.mp3',  1, 1, 1, 0, 0, '', 0),
 ( 2, 'Harbor Lights',  'http://localhost/img/album1.jpg', 'Morning Light',  1, 0, 'Blue Harbor',       900002, 'http://localhost/audio/2.mp3',  1, 1, 1, 0, 0, '', 0),
 ( 3, 'Glass Tides',    'http://localhost/img/album1.jpg', 'Morning Light',  4, 0, 'Blue Harbor',       900003, 'http://localhost/audio/3.mp3',  1, 1, 1, 0, 0, '', 0),
 ( 4, 'Paper Streets',  'http://localhost/img/album2.jpg', 'Paper Streets',  2, 0, 'Copper Lanterns',   900004, 'http://localhost/audio/4.mp3',  1, 2, 2, 0, 0, '', 0),
 ( 5, 'Rust and Rain',  'http://localhost/img/album2.jpg', 'Paper Streets',  2, 0, 'Copper Lanterns',   900005, 'http://localhost/audio/5.mp3',  2, 2, 2, 0, 0, '', 0),
 ( 6, 'Slow Sunday',    'http://localhost/img/album2.jpg', 'Paper Streets',  1, 0, 'Copper Lanterns',   900006, 'http://localhost/audio/6.mp3',  3, 2, 2, 0, 0, '', 0),
 ( 7, 'Late Tram Home', 'http://localhost/img/album3.jpg', 'Late Tram Home', 3, 0, 'The Quiet Orchard', 900007, 'http://localhost/audio/7.mp3',  1, 3, 3, 0, 0, '', 0),
 ( 8, 'Blue Kettle',    'http://localhost/img/album3.jpg', 'Late Tram Home', 3, 0, 'The Quiet Orchard', 900008, 'http://localhost/audio/8.mp3',  2, 3, 3, 0, 0, '', 0),
 ( 9, 'Rainy Avenue',   'http://localhost/img/album3.jpg', 'Late Tram Home', 3, 0, 'The Quiet Orchard', 900009, 'http://localhost/audio/9.mp3',  1, 3, 3, 0, 0, '', 0),
 (10, 'Signal Garden',  'http://localhost/img/album4.jpg', 'Signal Garden',  4, 0, 'Neon Fieldwork',    900010, 'http://localhost/audio/10.mp3', 1, 4, 4, 0, 0, '', 0),
 (11, 'Pixel Weather',  'http://localhost/img/album4.jpg', 'Signal Garden',  4, 0, 'Neon Fieldwork',    900011, 'http://localhost/audio/11.mp3', 2, 4, 4, 0, 0, '', 0),
 (12, 'Highway Hum',    'http://localhost/img/album4.jpg', 'Signal Garden',  2, 0, 'Neon Fieldwork',    900012, 'http://localhost/audio/12.mp3', 1, 4, 4, 0, 0, '', 0),
 (13, 'Open Windows',   'http://localhost/img/album5.jpg', 'Open Windows',   1, 0, 'Maple and Tide',    900013, 'http://localhost/audio/13.mp3', 2, 5, 5, 0, 0, '', 0),
 (14, 'Lemon Sky',      'http://localhost/img/album5.jpg', 'Open Windows',   1, 0, 'Maple and Tide',    900014, 'http://localhost/audio/14.mp3', 1, 5, 5, 0, 0, '', 0),
 (15, 'Small Boats',    'http://localhost/img/album5.jpg', 'Open Windows',   3, 0, 'Maple and Tide',    900015, 'http://localhost/audio/15.mp3', 3, 5, 5, 0, 0, '', 0),
 (16, 'Quiet Fields',   'http://localhost/img/album5.jpg', 'Open Windows',   3, 0, 'Maple and Tide',    900016, 'http://localhost/audio/16.mp3', 2, 5, 5, 0, 0, '', 0);

CREATE TABLE TrackTypeTable (trackId INTEGER, typeId INTEGER, PRIMARY KEY (trackId, typeId));
INSERT INTO TrackTypeTable VALUES
 (900001,1),(900001,2),(900002,1),(900003,1),(900004,1),(900004,2),(900005,2),(900005,3),
 (900006,3),(900007,1),(900007,3),(900008,2),(900009,1),(900009,2),(900010,1),(900010,2),
 (900011,2),(900011,3),(900012,1),(900012,3),(900013,2),(900013,3),(900014,1),(900015,3),
 (900016,2);

CREATE TABLE TrackGenresTable (trackId INTEGER, genresId INTEGER, PRIMARY KEY (trackId, genresId));
INSERT INTO TrackGenresTable VALUES
 (900001,1),(900002,1),(900003,4),(900004,2),(900005,2),(900006,1),(900007,3),(900008,3),
 (900009,3),(900010,4),(900011,4),(900012,2),(900013,1),(900014,1),(900015,3),(900016,3);

-- TrackDao.getTracksByAlbum (album screen) filters TrackAlbumTable and getTracksByArtist (artist
-- screen) TrackArtistTable, whose albumId column holds the artist id. Glass Tides also credits
-- Maple and Tide.
CREATE TABLE TrackAlbumTable (trackId INTEGER, albumId INTEGER, PRIMARY KEY (trackId, albumId));
INSERT INTO TrackAlbumTable VALUES
 (900001,1),(900002,1),(900003,1),(900004,2),(900005,2),(900006,2),(900007,3),(900008,3),
 (900009,3),(900010,4),(900011,4),(900012,4),(900013,5),(900014,5),(900015,5),(900016,5);

CREATE TABLE TrackArtistTable (trackId INTEGER, albumId INTEGER, PRIMARY KEY (trackId, albumId));
INSERT INTO TrackArtistTable SELECT trackId, artistId FROM TrackTable;
INSERT INTO TrackArtistTable VALUES (900003, 5);

-- PlaylistTable: playlistId is supplied by the app (AppSettings counter, starts at 1); empty.
CREATE TABLE myPlaylistTable (
    playlistId INTEGER PRIMARY KEY,
    Name       TEXT,
    Image      TEXT,
    countVideo INTEGER DEFAULT 0
);

-- TrackPlaylistTable.addTrack inserts positionally: exactly (playlistId, trackId). Empty.
CREATE TABLE trackPlaylistTable (playlistId INTEGER, trackId INTEGER);
