package sa.briletor.fadfedapp.domain

/* ───────── requests ───────── */
class TestBlockRequest // no args
