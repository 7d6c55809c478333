<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>단어 시험 배너</title></head>
<body><h1>단어 시험 배너</h1><p>Stub page: study screen banner (m.univ-prep.example/voca_test_banner.php).</p></body></html>
