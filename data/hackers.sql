-- Source of the bundled asset src/main/assets/hackers.db: the schema the app's SQL expects plus its rows
-- (one settings row, 5 stages x 13 chapters, 75 words with example sentences in stage 1 DAY 01-03,
-- quiz styles, and the index of the word clips inside the media group file voca_01.dat).
-- Rebuild the asset: sh data/make-db.sh (sqlite3 CLI). Remake the clips, the group file and the
-- block between the media markers below: sh data/make-media.sh (espeak-ng, sox, libsox-fmt-mp3).
PRAGMA user_version = 2;
CREATE TABLE android_metadata (locale TEXT);

CREATE TABLE tbl_setting (
  studyspeed              INTEGER NOT NULL DEFAULT 1,  -- 0/1/2 = radio menu4_1/4_2/4_3
  testspeed               INTEGER NOT NULL DEFAULT 1,
  landscape               INTEGER NOT NULL DEFAULT 2,  -- 0 sensor, 1 landscape, 2 portrait
  sound                   INTEGER NOT NULL DEFAULT 0,  -- 0 = ON, 1 = OFF
  vibration               INTEGER NOT NULL DEFAULT 0,  -- 0 = ON, 1 = OFF
  backgroundTheme         INTEGER NOT NULL DEFAULT 0,  -- 0 -> R.style.Default
  selectstyleno           INTEGER NOT NULL DEFAULT 1,  -- tbl_mystyle.style_no
  listeningstudymode      INTEGER NOT NULL DEFAULT 0,
  listeningword           INTEGER NOT NULL DEFAULT 1,  -- English clip repeats per word
  listeninginter          INTEGER NOT NULL DEFAULT 1,  -- Korean clip repeats per word
  listeningrepeatmode     INTEGER NOT NULL DEFAULT 0,  -- 0..4 -> 1..5 passes, 4 = endless
  listeningmodesetting    INTEGER NOT NULL DEFAULT 0,  -- 0 = entries 0..59
  listeningwordstr_rowid  INTEGER NOT NULL DEFAULT 0,
  listeningwordend_rowid  INTEGER NOT NULL DEFAULT 59,
  listeningwordseq_rowid  INTEGER NOT NULL DEFAULT 0,
  listeningstudystr_rowid INTEGER NOT NULL DEFAULT 0,
  listeningstudyend_rowid INTEGER NOT NULL DEFAULT 59,
  listeningstudyseq_rowid INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE tbl_stage (
  stage   INTEGER NOT NULL,            -- 1..5
  chapter INTEGER NOT NULL,            -- 1..12 DAY tiles, 13 = stage final
  title   TEXT    NOT NULL,
  status  INTEGER NOT NULL DEFAULT 0,  -- 0 new, 1 started, 2 done
  s_date  INTEGER NOT NULL DEFAULT 0,  -- set to 1 by setStudyContinue
  PRIMARY KEY (stage, chapter)
);

CREATE TABLE tbl_word (
  IDX            INTEGER PRIMARY KEY,        -- = tbl_exam.IDX
  stage          INTEGER NOT NULL,
  chapter        INTEGER NOT NULL,
  no             INTEGER NOT NULL,           -- 1..n inside (stage,chapter)
  day            INTEGER NOT NULL,           -- (stage-1)*12+chapter
  grade          INTEGER NOT NULL DEFAULT 0,
  class          TEXT    NOT NULL DEFAULT '',-- part of speech
  word_eng       TEXT    NOT NULL,
  word_kor       TEXT    NOT NULL,
  word_exam_eng  TEXT    NOT NULL,           -- form between the │ marks of tbl_exam.exam_eng
  similar_eng    TEXT    NOT NULL DEFAULT '',
  similar_kor    TEXT    NOT NULL DEFAULT '',
  sound_eng      TEXT    NOT NULL,           -- clip key (zmediafileinfo.zplayfile = key||'.mp3')
  sound_kor      TEXT    NOT NULL,
  wordbook       INTEGER NOT NULL DEFAULT 0, -- 0/1
  wordbook_input INTEGER DEFAULT (0)         -- add order, 0 when not in wordbook
);
CREATE UNIQUE INDEX idx_word_scn ON tbl_word(stage, chapter, no);

CREATE TABLE tbl_exam (
  IDX      INTEGER PRIMARY KEY,              -- same value as tbl_word.IDX
  stage    INTEGER NOT NULL,
  chapter  INTEGER NOT NULL,
  no       INTEGER NOT NULL,
  exam_eng TEXT NOT NULL,                    -- 'We │purchased│ desks.' (U+2502, not at index 0)
  exam_kor TEXT NOT NULL,
  sound    TEXT NOT NULL DEFAULT ''
);
CREATE UNIQUE INDEX idx_exam_scn ON tbl_exam(stage, chapter, no);

CREATE TABLE tbl_style (
  style_index        INTEGER PRIMARY KEY,    -- 7 pair, 12 word quiz, 13 OX, 14 blank
  style_title        TEXT,
  style_title_simple TEXT NOT NULL,
  style_ke           INTEGER DEFAULT 0
);
CREATE TABLE tbl_mystyle (
  style_no    INTEGER NOT NULL,
  order_index INTEGER NOT NULL,
  style_index INTEGER NOT NULL REFERENCES tbl_style(style_index),
  PRIMARY KEY (style_no, order_index)
);

CREATE TABLE zmediafilegroup  (Z_PK INTEGER PRIMARY KEY, zfile TEXT NOT NULL, zlength INTEGER NOT NULL, zrebuild INTEGER NOT NULL DEFAULT 0, zdownload INTEGER NOT NULL DEFAULT 0); -- zdownload 2 = downloaded
CREATE TABLE zmediafileinfo   (Z_PK INTEGER PRIMARY KEY, zplayfile TEXT NOT NULL UNIQUE, zfile TEXT NOT NULL, zstart INTEGER NOT NULL, zlength INTEGER NOT NULL);
CREATE TABLE zmediafilegroup2 (Z_PK INTEGER PRIMARY KEY, zfile TEXT NOT NULL, zlength INTEGER NOT NULL, zrebuild INTEGER NOT NULL DEFAULT 0, zdownload INTEGER NOT NULL DEFAULT 0);
CREATE TABLE zmediafileinfo2  (Z_PK INTEGER PRIMARY KEY, zplayfile TEXT NOT NULL UNIQUE, zfile TEXT NOT NULL, zstart INTEGER NOT NULL, zlength INTEGER NOT NULL);

INSERT INTO android_metadata VALUES ('ko_KR');
INSERT INTO tbl_setting DEFAULT VALUES;

INSERT INTO tbl_stage (stage,chapter,title) VALUES
(1,1,'DAY 01 채용과 면접'),
(1,2,'DAY 02 인사와 근무'),
(1,3,'DAY 03 사무와 회의'),
(1,4,'DAY 04 마케팅'),
(1,5,'DAY 05 영업과 판매'),
(1,6,'DAY 06 계약과 협상'),
(1,7,'DAY 07 재무와 회계'),
(1,8,'DAY 08 생산과 제조'),
(1,9,'DAY 09 물류와 배송'),
(1,10,'DAY 10 고객 서비스'),
(1,11,'DAY 11 여행과 출장'),
(1,12,'DAY 12 숙박과 외식'),
(1,13,'1단계 종합 평가'),
(2,1,'DAY 13 건강과 의료'),
(2,2,'DAY 14 환경과 에너지'),
(2,3,'DAY 15 과학과 기술'),
(2,4,'DAY 16 교육과 학습'),
(2,5,'DAY 17 예술과 문화'),
(2,6,'DAY 18 역사와 전통'),
(2,7,'DAY 19 경제 일반'),
(2,8,'DAY 20 정치와 행정'),
(2,9,'DAY 21 법률과 규제'),
(2,10,'DAY 22 사회 문제'),
(2,11,'DAY 23 심리와 행동'),
(2,12,'DAY 24 언어와 소통'),
(2,13,'2단계 종합 평가'),
(3,1,'DAY 25 문학과 비평'),
(3,2,'DAY 26 철학과 사상'),
(3,3,'DAY 27 생물과 진화'),
(3,4,'DAY 28 화학과 물질'),
(3,5,'DAY 29 물리와 우주'),
(3,6,'DAY 30 지리와 기후'),
(3,7,'DAY 31 농업과 식량'),
(3,8,'DAY 32 도시와 교통'),
(3,9,'DAY 33 통신과 미디어'),
(3,10,'DAY 34 광고와 홍보'),
(3,11,'DAY 35 스포츠와 여가'),
(3,12,'DAY 36 종교와 신화'),
(3,13,'3단계 종합 평가'),
(4,1,'DAY 37 인류와 고고학'),
(4,2,'DAY 38 건축과 디자인'),
(4,3,'DAY 39 패션과 소비'),
(4,4,'DAY 40 가족과 관계'),
(4,5,'DAY 41 감정과 성격'),
(4,6,'DAY 42 논리와 추론'),
(4,7,'DAY 43 수량과 변화'),
(4,8,'DAY 44 시간과 순서'),
(4,9,'DAY 45 원인과 결과'),
(4,10,'DAY 46 비교와 대조'),
(4,11,'DAY 47 주장과 근거'),
(4,12,'DAY 48 문제와 해결'),
(4,13,'4단계 종합 평가'),
(5,1,'DAY 49 빈출 동사 1'),
(5,2,'DAY 50 빈출 동사 2'),
(5,3,'DAY 51 빈출 명사 1'),
(5,4,'DAY 52 빈출 명사 2'),
(5,5,'DAY 53 빈출 형용사 1'),
(5,6,'DAY 54 빈출 형용사 2'),
(5,7,'DAY 55 빈출 부사'),
(5,8,'DAY 56 혼동 어휘'),
(5,9,'DAY 57 동의어'),
(5,10,'DAY 58 반의어'),
(5,11,'DAY 59 숙어 1'),
(5,12,'DAY 60 숙어 2'),
(5,13,'5단계 종합 평가');

-- Stage 1 DAY 01-03 hold 25 words each; every other day has none yet (quizzes need >= 10 words a day).
INSERT INTO tbl_word (IDX,stage,chapter,no,day,class,word_eng,word_kor,word_exam_eng,similar_eng,similar_kor,sound_eng,sound_kor) VALUES
(1,1,1,1,1,'v.','recruit','채용하다','recruit','hire','고용하다','e_0101_01','k_0101_01'),
(2,1,1,2,1,'n.','applicant','지원자','applicant','candidate','후보자','e_0101_02','k_0101_02'),
(3,1,1,3,1,'adj.','qualified','자격을 갖춘','qualified','competent','유능한','e_0101_03','k_0101_03'),
(4,1,1,4,1,'n.','experience','경력, 경험','experience','background','배경, 이력','e_0101_04','k_0101_04'),
(5,1,1,5,1,'n.','reference','추천서, 추천인','references','recommendation','추천','e_0101_05','k_0101_05'),
(6,1,1,6,1,'v.','interview','면접을 보다','interview','screen','심사하다','e_0101_06','k_0101_06'),
(7,1,1,7,1,'n.','position','직책, 일자리','position','post','직위','e_0101_07','k_0101_07'),
(8,1,1,8,1,'n.','requirement','요건, 필요조건','requirement','prerequisite','전제 조건','e_0101_08','k_0101_08'),
(9,1,1,9,1,'n.','candidate','후보자','candidate','nominee','지명된 사람','e_0101_09','k_0101_09'),
(10,1,1,10,1,'n.','resume','이력서','resume','curriculum vitae','이력서','e_0101_10','k_0101_10'),
(11,1,1,11,1,'v.','submit','제출하다','submitted','hand in','내다','e_0101_11','k_0101_11'),
(12,1,1,12,1,'adj.','enthusiastic','열정적인','enthusiastic','eager','열심인','e_0101_12','k_0101_12'),
(13,1,1,13,1,'v.','hire','고용하다','hire','employ','고용하다','e_0101_13','k_0101_13'),
(14,1,1,14,1,'v.','apply','지원하다','applied','request','신청하다','e_0101_14','k_0101_14'),
(15,1,1,15,1,'n.','deadline','마감 기한','deadline','due date','만기일','e_0101_15','k_0101_15'),
(16,1,1,16,1,'adj.','impressive','인상적인','impressive','remarkable','놀라운','e_0101_16','k_0101_16'),
(17,1,1,17,1,'n.','certificate','자격증, 증명서','certificate','license','면허','e_0101_17','k_0101_17'),
(18,1,1,18,1,'n.','degree','학위','degree','diploma','졸업장','e_0101_18','k_0101_18'),
(19,1,1,19,1,'n.','probation','수습 기간','probation','trial period','시험 기간','e_0101_19','k_0101_19'),
(20,1,1,20,1,'adj.','confidential','기밀의','confidential','secret','비밀의','e_0101_20','k_0101_20'),
(21,1,1,21,1,'v.','fill','(자리를) 채우다','filled','occupy','차지하다','e_0101_21','k_0101_21'),
(22,1,1,22,1,'n.','vacancy','공석, 빈자리','vacancy','opening','빈자리','e_0101_22','k_0101_22'),
(23,1,1,23,1,'adj.','proficient','능숙한','proficient','skilled','숙련된','e_0101_23','k_0101_23'),
(24,1,1,24,1,'v.','hesitate','망설이다','hesitate','pause','주저하다','e_0101_24','k_0101_24'),
(25,1,1,25,1,'adj.','prospective','장래의, 유망한','prospective','potential','잠재적인','e_0101_25','k_0101_25'),
(26,1,2,1,2,'n.','employee','직원','employee','worker','근로자','e_0102_01','k_0102_01'),
(27,1,2,2,2,'v.','promote','승진시키다','promoted','advance','승진시키다','e_0102_02','k_0102_02'),
(28,1,2,3,2,'v.','transfer','전근시키다','transferred','relocate','이전하다','e_0102_03','k_0102_03'),
(29,1,2,4,2,'v.','retire','은퇴하다','retire','step down','물러나다','e_0102_04','k_0102_04'),
(30,1,2,5,2,'n.','colleague','동료','colleague','coworker','직장 동료','e_0102_05','k_0102_05'),
(31,1,2,6,2,'n.','supervisor','상사, 감독관','supervisor','manager','관리자','e_0102_06','k_0102_06'),
(32,1,2,7,2,'v.','evaluate','평가하다','evaluate','assess','평가하다','e_0102_07','k_0102_07'),
(33,1,2,8,2,'n.','performance','실적, 성과','performance','achievement','성취','e_0102_08','k_0102_08'),
(34,1,2,9,2,'n.','compensation','급여, 보수','compensation','pay','급료','e_0102_09','k_0102_09'),
(35,1,2,10,2,'n.','benefit','혜택, 복리후생','benefit','advantage','이점','e_0102_10','k_0102_10'),
(36,1,2,11,2,'n.','overtime','초과 근무','overtime','extra hours','추가 근무','e_0102_11','k_0102_11'),
(37,1,2,12,2,'n.','shift','교대 근무','shift','rotation','교대','e_0102_12','k_0102_12'),
(38,1,2,13,2,'n.','absence','결근, 부재','absence','leave','휴가','e_0102_13','k_0102_13'),
(39,1,2,14,2,'n.','attendance','출석, 참석','attendance','presence','참석','e_0102_14','k_0102_14'),
(40,1,2,15,2,'adj.','dedicated','헌신적인','dedicated','devoted','헌신적인','e_0102_15','k_0102_15'),
(41,1,2,16,2,'v.','resign','사임하다','resigned','quit','그만두다','e_0102_16','k_0102_16'),
(42,1,2,17,2,'n.','workload','업무량','workload','burden','부담','e_0102_17','k_0102_17'),
(43,1,2,18,2,'v.','assign','배정하다, 맡기다','assigned','allocate','할당하다','e_0102_18','k_0102_18'),
(44,1,2,19,2,'n.','personnel','인사부, 직원들','personnel','staff','직원','e_0102_19','k_0102_19'),
(45,1,2,20,2,'n.','raise','임금 인상','raise','increase','증가','e_0102_20','k_0102_20'),
(46,1,2,21,2,'v.','commute','통근하다','commute','travel','이동하다','e_0102_21','k_0102_21'),
(47,1,2,22,2,'adj.','flexible','유연한','flexible','adaptable','융통성 있는','e_0102_22','k_0102_22'),
(48,1,2,23,2,'v.','recognize','인정하다, 표창하다','recognized','acknowledge','인정하다','e_0102_23','k_0102_23'),
(49,1,2,24,2,'v.','reward','보상하다','rewarded','repay','갚다','e_0102_24','k_0102_24'),
(50,1,2,25,2,'n.','labor','노동, 근로','labor','work','일','e_0102_25','k_0102_25'),
(51,1,3,1,3,'n.','agenda','안건, 의제','agenda','program','일정표','e_0103_01','k_0103_01'),
(52,1,3,2,3,'v.','postpone','연기하다','postponed','delay','미루다','e_0103_02','k_0103_02'),
(53,1,3,3,3,'v.','attend','참석하다','attend','participate','참가하다','e_0103_03','k_0103_03'),
(54,1,3,4,3,'n.','conference','회의, 학회','conference','convention','대회','e_0103_04','k_0103_04'),
(55,1,3,5,3,'n.','minutes','회의록','minutes','record','기록','e_0103_05','k_0103_05'),
(56,1,3,6,3,'v.','distribute','배포하다','distribute','hand out','나눠 주다','e_0103_06','k_0103_06'),
(57,1,3,7,3,'n.','equipment','장비','equipment','device','기기','e_0103_07','k_0103_07'),
(58,1,3,8,3,'n.','supplies','용품, 비품','supplies','materials','자재','e_0103_08','k_0103_08'),
(59,1,3,9,3,'n.','document','문서','document','file','서류','e_0103_09','k_0103_09'),
(60,1,3,10,3,'v.','deliver','배달하다','delivered','ship','발송하다','e_0103_10','k_0103_10'),
(61,1,3,11,3,'v.','schedule','일정을 잡다','scheduled','arrange','준비하다','e_0103_11','k_0103_11'),
(62,1,3,12,3,'v.','convene','소집하다','convene','assemble','모이다','e_0103_12','k_0103_12'),
(63,1,3,13,3,'n.','memo','회람, 메모','memo','note','메모','e_0103_13','k_0103_13'),
(64,1,3,14,3,'n.','proposal','제안, 제안서','proposal','suggestion','제의','e_0103_14','k_0103_14'),
(65,1,3,15,3,'n.','consensus','합의','consensus','agreement','동의','e_0103_15','k_0103_15'),
(66,1,3,16,3,'adj.','brief','간단한, 짧은','brief','short','짧은','e_0103_16','k_0103_16'),
(67,1,3,17,3,'v.','summarize','요약하다','summarize','outline','개요를 말하다','e_0103_17','k_0103_17'),
(68,1,3,18,3,'v.','approve','승인하다','approved','authorize','허가하다','e_0103_18','k_0103_18'),
(69,1,3,19,3,'adj.','urgent','긴급한','urgent','pressing','시급한','e_0103_19','k_0103_19'),
(70,1,3,20,3,'v.','photocopy','복사하다','photocopy','copy','베끼다','e_0103_20','k_0103_20'),
(71,1,3,21,3,'v.','file','(서류를) 철하다','file','archive','보관하다','e_0103_21','k_0103_21'),
(72,1,3,22,3,'v.','organize','정리하다, 준비하다','organized','arrange','배열하다','e_0103_22','k_0103_22'),
(73,1,3,23,3,'n.','presentation','발표','presentation','speech','연설','e_0103_23','k_0103_23'),
(74,1,3,24,3,'n.','participant','참가자','participant','attendee','참석자','e_0103_24','k_0103_24'),
(75,1,3,25,3,'n.','reminder','알림, 상기시키는 것','reminder','notice','통지','e_0103_25','k_0103_25');
INSERT INTO tbl_exam (IDX,stage,chapter,no,exam_eng,exam_kor) VALUES
(1,1,1,1,'The firm plans to │recruit│ ten engineers this year.','그 회사는 올해 엔지니어 10명을 채용할 계획이다.'),
(2,1,1,2,'Each │applicant│ must submit a resume by Friday.','각 지원자는 금요일까지 이력서를 제출해야 한다.'),
(3,1,1,3,'We are looking for │qualified│ accountants.','저희는 자격을 갖춘 회계사를 찾고 있습니다.'),
(4,1,1,4,'She has five years of │experience│ in sales.','그녀는 영업 분야에서 5년의 경력이 있다.'),
(5,1,1,5,'Please attach two │references│ to your application.','지원서에 추천서 두 부를 첨부해 주세요.'),
(6,1,1,6,'The manager will │interview│ the candidates on Monday.','관리자가 월요일에 후보자들의 면접을 볼 것이다.'),
(7,1,1,7,'He applied for the │position│ of sales manager.','그는 영업 관리자 직책에 지원했다.'),
(8,1,1,8,'A driver license is a │requirement│ for this job.','이 일에는 운전면허가 필수 요건이다.'),
(9,1,1,9,'The best │candidate│ will start next month.','가장 뛰어난 후보자가 다음 달부터 일을 시작할 것이다.'),
(10,1,1,10,'Send your │resume│ to the personnel office.','이력서를 인사과로 보내 주세요.'),
(11,1,1,11,'All forms must be │submitted│ online.','모든 양식은 온라인으로 제출되어야 한다.'),
(12,1,1,12,'We want │enthusiastic│ people who love to travel.','저희는 여행을 좋아하는 열정적인 사람을 원합니다.'),
(13,1,1,13,'The store will │hire│ extra staff for the holidays.','그 상점은 연휴 기간에 추가 직원을 고용할 것이다.'),
(14,1,1,14,'Many graduates │applied│ for the internship.','많은 졸업생이 그 인턴십에 지원했다.'),
(15,1,1,15,'The │deadline│ for applications is May 10.','지원 마감 기한은 5월 10일이다.'),
(16,1,1,16,'Her portfolio was very │impressive│.','그녀의 포트폴리오는 매우 인상적이었다.'),
(17,1,1,17,'A teaching │certificate│ is required for the job.','그 일에는 교사 자격증이 필요하다.'),
(18,1,1,18,'Applicants need a │degree│ in engineering.','지원자는 공학 학위가 있어야 한다.'),
(19,1,1,19,'New employees work on │probation│ for three months.','신입 직원은 3개월 동안 수습 기간으로 일한다.'),
(20,1,1,20,'All application documents are kept │confidential│.','모든 지원 서류는 기밀로 유지된다.'),
(21,1,1,21,'The vacancy was │filled│ within a week.','그 공석은 일주일 안에 채워졌다.'),
(22,1,1,22,'There is a │vacancy│ in the accounting team.','회계팀에 공석이 하나 있다.'),
(23,1,1,23,'Candidates should be │proficient│ in Spanish.','후보자는 스페인어에 능숙해야 한다.'),
(24,1,1,24,'Do not │hesitate│ to contact us with questions.','질문이 있으면 망설이지 말고 연락 주세요.'),
(25,1,1,25,'We met several │prospective│ employees at the fair.','우리는 박람회에서 장래의 직원 몇 명을 만났다.'),
(26,1,2,1,'Every │employee│ receives a badge on the first day.','모든 직원은 첫날 출입증을 받는다.'),
(27,1,2,2,'Ms. Kim was │promoted│ to director last year.','김 씨는 작년에 이사로 승진했다.'),
(28,1,2,3,'He will be │transferred│ to the Busan branch.','그는 부산 지점으로 전근될 것이다.'),
(29,1,2,4,'Mr. Lee plans to │retire│ next spring.','이 씨는 내년 봄에 은퇴할 계획이다.'),
(30,1,2,5,'I had lunch with a │colleague│ from marketing.','나는 마케팅 부서의 동료와 점심을 먹었다.'),
(31,1,2,6,'Report any problems to your │supervisor│.','어떤 문제든 상사에게 보고하세요.'),
(32,1,2,7,'Managers │evaluate│ staff performance every June.','관리자들은 매년 6월에 직원 실적을 평가한다.'),
(33,1,2,8,'Her │performance│ this quarter was excellent.','이번 분기 그녀의 실적은 훌륭했다.'),
(34,1,2,9,'The │compensation│ package includes health insurance.','급여 조건에는 건강 보험이 포함된다.'),
(35,1,2,10,'Paid leave is one │benefit│ of the job.','유급 휴가는 그 일의 혜택 중 하나이다.'),
(36,1,2,11,'Staff who work │overtime│ receive extra pay.','초과 근무를 하는 직원은 추가 수당을 받는다.'),
(37,1,2,12,'The night │shift│ starts at ten.','야간 교대 근무는 10시에 시작한다.'),
(38,1,2,13,'Please explain your │absence│ to the manager.','관리자에게 결근 사유를 설명하세요.'),
(39,1,2,14,'Perfect │attendance│ is rewarded each year.','개근은 매년 포상을 받는다.'),
(40,1,2,15,'She is a │dedicated│ and careful nurse.','그녀는 헌신적이고 꼼꼼한 간호사이다.'),
(41,1,2,16,'The director │resigned│ for personal reasons.','그 이사는 개인적인 사유로 사임했다.'),
(42,1,2,17,'The new software reduced our │workload│.','새 소프트웨어가 우리의 업무량을 줄였다.'),
(43,1,2,18,'The task was │assigned│ to a new intern.','그 업무는 신입 인턴에게 배정되었다.'),
(44,1,2,19,'Contact │personnel│ about your vacation days.','휴가 일수에 대해서는 인사부에 문의하세요.'),
(45,1,2,20,'All workers will get a │raise│ in July.','모든 근로자는 7월에 임금 인상을 받을 것이다.'),
(46,1,2,21,'Many staff │commute│ to work by subway.','많은 직원이 지하철로 통근한다.'),
(47,1,2,22,'The company offers │flexible│ working hours.','그 회사는 유연 근무 시간을 제공한다.'),
(48,1,2,23,'The CEO │recognized│ the team for its hard work.','최고 경영자는 그 팀의 노고를 표창했다.'),
(49,1,2,24,'Good ideas are │rewarded│ with a bonus.','좋은 아이디어는 보너스로 보상받는다.'),
(50,1,2,25,'The factory cut its │labor│ costs last year.','그 공장은 작년에 인건비를 줄였다.'),
(51,1,3,1,'The first item on the │agenda│ is the budget.','첫 번째 안건은 예산이다.'),
(52,1,3,2,'The meeting was │postponed│ until Friday.','회의는 금요일로 연기되었다.'),
(53,1,3,3,'All managers must │attend│ the meeting.','모든 관리자는 회의에 참석해야 한다.'),
(54,1,3,4,'The annual │conference│ will be held in Seoul.','연례 회의는 서울에서 열릴 것이다.'),
(55,1,3,5,'Jane took the │minutes│ at the meeting.','제인이 회의에서 회의록을 작성했다.'),
(56,1,3,6,'Please │distribute│ these handouts to everyone.','이 유인물을 모두에게 배포해 주세요.'),
(57,1,3,7,'The office │equipment│ is checked every month.','사무 장비는 매달 점검된다.'),
(58,1,3,8,'Office │supplies│ are kept in room 204.','사무용품은 204호에 보관되어 있다.'),
(59,1,3,9,'Save the │document│ before you close it.','문서를 닫기 전에 저장하세요.'),
(60,1,3,10,'The printer will be │delivered│ tomorrow.','프린터는 내일 배달될 것이다.'),
(61,1,3,11,'We │scheduled│ the call for 3 p.m.','우리는 통화 일정을 오후 3시로 잡았다.'),
(62,1,3,12,'The board will │convene│ next week.','이사회는 다음 주에 소집될 것이다.'),
(63,1,3,13,'Read the │memo│ about the new policy.','새 정책에 관한 회람을 읽으세요.'),
(64,1,3,14,'The committee accepted the │proposal│.','위원회는 그 제안을 받아들였다.'),
(65,1,3,15,'The team reached a │consensus│ on the plan.','팀은 그 계획에 대해 합의에 이르렀다.'),
(66,1,3,16,'Let us keep the meeting │brief│ today.','오늘 회의는 짧게 합시다.'),
(67,1,3,17,'Please │summarize│ the report in one page.','보고서를 한 페이지로 요약해 주세요.'),
(68,1,3,18,'The manager │approved│ the new budget.','관리자는 새 예산을 승인했다.'),
(69,1,3,19,'I have an │urgent│ message for Mr. Park.','박 씨에게 전할 긴급한 메시지가 있습니다.'),
(70,1,3,20,'Could you │photocopy│ this contract for me?','이 계약서를 복사해 주시겠어요?'),
(71,1,3,21,'Please │file│ the invoices by date.','송장을 날짜별로 철해 주세요.'),
(72,1,3,22,'She │organized│ the folders alphabetically.','그녀는 폴더를 알파벳순으로 정리했다.'),
(73,1,3,23,'His │presentation│ on sales was clear.','그의 판매에 관한 발표는 명확했다.'),
(74,1,3,24,'Each │participant│ received a name tag.','각 참가자는 이름표를 받았다.'),
(75,1,3,25,'I sent a │reminder│ about the deadline.','나는 마감 기한에 대한 알림을 보냈다.');

INSERT INTO tbl_style VALUES
(7,'짝 맞추기 퀴즈','짝 맞추기',0),
(12,'4지선다 단어 퀴즈','단어 퀴즈',0),
(13,'OX 퀴즈','OX 퀴즈',0),
(14,'예문 빈칸 채우기','빈칸 채우기',0);
INSERT INTO tbl_mystyle VALUES (1,1,7),(1,2,13),(1,3,12),(1,4,14);

-- media:begin (written by data/make-media.sh)
-- media:end
