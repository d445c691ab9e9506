// Local parse-server for the app and its tests: listens on 127.0.0.1:1337 only, keeps its data in
// the local PostgreSQL, its files in server/files and its mail in server/mail (one JSON file a
// mail). After start it seeds seed.json, then writes $PARSE_READY_FILE (up.sh waits for it).
process.env.PARSE_SERVER_LOGS_FOLDER = process.env.PARSE_SERVER_LOGS_FOLDER || 'null'; // before require
process.chdir(__dirname); // the files adapter keeps its files in ./files
const fs = require('fs');
const path = require('path');
const { ParseServer } = require('parse-server');
const FileSystemAdapter = require('@parse/fs-files-adapter');
const { seed } = require('./seed');

// The app's res/values/parse.xml holds the same application id and client key.
const config = {
  appId: 'exerciseDictionaryAppId',
  clientKey: 'exerciseDictionaryClientKey',
  masterKey: 'exerciseDictionaryMasterKey',
  databaseURI: 'postgres://parse:parsepw@127.0.0.1:5432/exercisedictionary',
  serverURL: 'http://127.0.0.1:1337/parse',
  publicServerURL: 'http://localhost:1337/parse',
  appName: 'Exercise Dictionary',
  port: 1337,
  host: '127.0.0.1',
  mountPath: '/parse',
  allowClientClassCreation: true,
  filesAdapter: new FileSystemAdapter(),
  emailAdapter: {
    module: path.join(__dirname, 'mail-file-adapter.js'),
    options: { dir: process.env.PARSE_MAIL_DIR || path.join(__dirname, 'mail') },
  },
  // The app tells the user when no account has the address it asks a reset for
  passwordPolicy: { resetPasswordSuccessOnInvalidEmail: false },
  logLevel: 'info',
  // A query that gives no order is answered in the order of createdAt, as the app's backend did:
  // PostgreSQL returns an updated row last.
  cloud: (Parse) => {
    for (const className of ['Categories', 'Exercises', 'CustomExercises', 'Workouts', 'WorkoutExercises', 'WorkoutLogs',
      'WorkoutLogEntries', 'WorkoutNotes', 'UserFavourites', 'Ratings', 'UserRatings', 'Tips', 'Advertising']) {
      Parse.Cloud.beforeFind(className, (request) => {
        if (!request.query.toJSON().order) request.query.ascending('createdAt');
      });
    }
  },
};

(async () => {
  await ParseServer.startApp(config);
  const seeded = await seed({
    serverURL: config.serverURL,
    appId: config.appId,
    masterKey: config.masterKey,
    filesDir: path.join(__dirname, 'files'),
  });
  console.log(`seed: ${seeded}`);
  if (process.env.PARSE_READY_FILE) fs.writeFileSync(process.env.PARSE_READY_FILE, `ready; seed: ${seeded}\n`);
})().catch((e) => {
  console.error(e);
  process.exit(1);
});

// parse-server closes itself on SIGTERM; this only makes sure the process ends.
process.on('SIGTERM', () => setTimeout(() => process.exit(0), 1500).unref());
