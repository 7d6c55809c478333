<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>공지사항</title></head>
<body><h1>공지사항</h1><p>Stub page: notices (m.lang-academy.example/app/notice.php).</p></body></html>
