// Stand-in for the app's hosted Parse backend: parse-server on a local PostgreSQL, files on disk
// (under run/files), cloud code in cloud/main.js. Started by start.sh.
const path = require('path');
const run = path.join(__dirname, 'run');
process.chdir(run); // before loading parse-server: its logger and the files adapter use ./logs and ./files
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');

const url = 'http://127.0.0.1:1337/parse';
ParseServer.startApp({
  appId: 'lanteto',
  clientKey: 'lanteto-client',
  masterKey: process.env.PARSE_MASTER_KEY || 'lanteto-master',
  masterKeyIps: ['127.0.0.1', '::1'],
  databaseURI: process.env.DATABASE_URI || `postgres://postgres@127.0.0.1:${process.env.STUB_PG_PORT || 5439}/lanteto`,
  cloud: path.join(__dirname, 'cloud', 'main.js'),
  filesAdapter: new FSFilesAdapter(),
  serverURL: url,
  publicServerURL: process.env.PARSE_PUBLIC_URL || url, // file URLs handed to the app
  host: '127.0.0.1',
  port: 1337,
  mountPath: '/parse',
  allowCustomObjectId: true, // lets the seed create AppSettings with its fixed objectId
  revokeSessionOnPasswordReset: false, // changeUserLoginDetails keeps the caller signed in
  logsFolder: path.join(run, 'logs'),
  verbose: false,
});
