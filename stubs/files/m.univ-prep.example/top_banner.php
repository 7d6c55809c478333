<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>메인 배너</title></head>
<body><h1>메인 배너</h1><p>Stub page: main screen top banner (m.univ-prep.example/top_banner.php).</p></body></html>
